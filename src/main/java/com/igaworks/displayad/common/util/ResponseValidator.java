package com.igaworks.displayad.common.util;

import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.adapter.MediationAdapter;
import com.igaworks.displayad.common.adapter.MediationAdapterFactory;
import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.nativead.NativeAdResponse;

import java.util.ArrayList;

/**
 * 현재 디바이스에 추가된 SDK 중 사용가능 하지 않은 SDK가 있다면 응답받은 서버 응답값에서 해당 값을 제거해준다.
 * 어댑터에서 checkValidMediation 로직을 구성해 해당 로직이 성공적으로 응답받는다면 노출가능 대상으로 인식,
 * 예외처리 된다면 노출 불가능 대상으로 인식.
 * 예시) admob SDK가 import 되어있는 상태에서 admob의 AdmobAdapter 클래스를 Cast함.
 * NoClassDefFoundError 예외가 발생하는 경우 admob SDK는 포함되어 있지 않은 상태로 추정
 *
 * 어댑터 타입 목록
 * {@link com.igaworks.displayad.common.AdDisplayTypes.AdapterType}
 */
public class ResponseValidator {

    /**
     * AdapterType에게 맞는 Adapter 클래스 문자열
     * @param type AdapterType 타입
     *             {@link com.igaworks.displayad.common.AdDisplayTypes.AdapterType}
     * @return 어댑터 클래스 문자열
     */
    private static String getAdapterClassName(AdDisplayTypes.AdapterType type) {
        if (type == AdDisplayTypes.AdapterType.IGAW) {
            return "com.igaworks.displayad.common.adapter.IgaworksAdapter";
        } else if (type == AdDisplayTypes.AdapterType.ADMOB) {
            return "com.igaworks.displayad.common.adapter.AdmobAdapter";
        } else if (type == AdDisplayTypes.AdapterType.FACEBOOK_AD
                || type == AdDisplayTypes.AdapterType.FAN || type == AdDisplayTypes.AdapterType.FAN_NATIVE) {
            return "com.igaworks.displayad.common.adapter.FacebookAudienceNetworkAdapter";
        }

        // Unmapped types get an empty name, which makes removeUnavailableAds remove their items.
        return "";
    }

    /**
     * 응답 객체에 광고 아이템 또는 네스티드 광고 아이템이 존재하는지 확인하여 반환
     * @param response 서버로부터 응답받은 객체
     *                 {@link AdResponse}
     * @return 응답객체 존재여부
     */
    public static boolean hasAds(AdResponse response) {
        if (response == null)
            return false;

        // Top-level items are checked first. Nested items count too, so a response with only a
        // nested list still has ads.
        if (response.getAdItems() != null && response.getAdItems().size() > 0) {
            return true;
        } else if (response.getNestedAdResponse() != null
                && response.getNestedAdResponse().getAdItems() != null
                && response.getNestedAdResponse().getAdItems().size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 네이티브 광고 목록이 존재하는지 확인
     * @param nativeAdResponse 서버로 부터 응답받은 네이티브 유닛 객체
     *                         {@link NativeAdResponse}
     * @return 응답객체 존재여부
     */
    public static boolean hasNativeAds(NativeAdResponse nativeAdResponse) {
        if (nativeAdResponse == null) {
           return false;
        }

        if (nativeAdResponse.getNativeAds() != null
                && nativeAdResponse.getNativeAds().size() > 0) {

            return true;
        }

        return false;
    }

    /**
     * 응답객체가 존제하지 않는지 반환
     * @param response 응답받은 객체
     * @return 응답객체 존재여부
     */
    public static boolean hasNoAds(AdResponse response) {
        return !hasAds(response);
    }

    /**
     * 네이티브 캠페인이 존재하는지 확인
     */
    public static boolean hasNativeCampaigns(NativeAdResponse response) {
        boolean hasNativeCampaigns = false;
        // Any exception from the getters is logged and reported as false.
        try {
            if (response != null) {
                if (response.getAdResponse() != null) {

                    // Looks at the wrapped AdResponse's items, not at getNativeAds, which
                    // hasNativeAds covers.
                    ArrayList<AdNetworkItem> adItems = response.getAdResponse().getAdItems();
                    hasNativeCampaigns = adItems != null && adItems.size() > 0;
                }
            }

        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
        }

        return hasNativeCampaigns;
    }

    /**
     * 응답 객체의 AD 아이템 컬랙션이 존재하는지 반환
     * @param response 응답받은 객체
     * @return 응답객체 존재여부
     */
    public static boolean hasAdItems(AdResponse response) {
        if (response == null)
            return false;

        // Unlike hasAds, the nested response is ignored here.
        if (response.getAdItems() == null)
            return false;

        if (response.getAdItems().size() == 0)
            return false;

        return true;
    }

    /**
     * 네스티드 객체의 캠페인 아이템 목록의 존재여부를 반환
     * @param response 응답객체
     * @return 응답객체 존재여부
     */
    public static boolean hasNestedAdItems(AdResponse response) {
        boolean hasSubAdItems = false;
        try {
            if (response != null) {
                if (response.getNestedAdResponse() != null) {
                    ArrayList<AdNetworkItem> nestedItems = response.getNestedAdResponse().getAdItems();
                    hasSubAdItems = nestedItems != null && nestedItems.size() > 0;
                }
            }

        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
        }

        return hasSubAdItems;
    }

    /**
     * 응답객체와 미디어 어댑터를 연결하여 응답객체중 사용가능 하지 않은 미디어 객체 삭제
     * @param response 응답받은 객체
     *                 {@link AdResponse}
     */
    public static void removeUnavailableAds(AdResponse response) {

        if (response == null)
            return;

        // Only the nested list is filtered; top-level items are left as they are.
        if (response.getNestedAdResponse() == null
                || CollectionUtil.isNullOrEmpty(response.getNestedAdResponse().getAdItems())) {
            return;
        }

        ArrayList<AdNetworkItem> adItems = response.getNestedAdResponse().getAdItems();
        // Walks from the end so that removing index i never shifts an item that has not been
        // checked yet.
        for (int i = adItems.size() - 1; i >= 0; i--) {
            AdNetworkItem adItem = adItems.get(i);

            AdDisplayTypes.AdapterType adType = AdDisplayTypes.AdapterType.fromValue(adItem.getAdType());
            try {
                String className = getAdapterClassName(adType);

                Object object = Class.forName(className)     // checked exception
                        .cast(MediationAdapterFactory.getAdapter(adType));

                ((MediationAdapter) object).checkValidMediation(); // runtime exception
                ErrorLogger.logInfo(Thread.currentThread(), String.format("Import SDK : %s , - %s", adType.getValue(), getAdapterClassName(adType)));
            } catch (NoClassDefFoundError err) {
                adItems.remove(i);
                ErrorLogger.logInfo(Thread.currentThread(), String.format("Not Import SDK : %s - %s ", adType.getValue(), adItem.getAdType()));
            } catch (Exception e) {
                adItems.remove(i);
                ErrorLogger.logInfo(Thread.currentThread(), String.format("Not Import SDK : %s - %s", adType.getValue(), adItem.getAdType()));
            }
        }
    }
}
