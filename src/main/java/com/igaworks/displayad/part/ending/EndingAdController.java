/*
 * Opens a full-screen ending dialog at once, then requests an ending ad for the current
 * orientation and fills the dialog when the answer arrives. requestEndingAd parses the response
 * and hands it to an AdResultCallback, which either binds the ad or falls back to the dialog's
 * ending image. Button taps and cancels go to the event listener, with true only for the finish
 * button. The result listener hears whether the ad was shown. Both listeners are read when events
 * fire, so setting them after showEndingAd still takes effect.
 */
package com.igaworks.displayad.part.ending;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.campaign.AdResponseCallback;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.campaign.ResponseParser;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.AdResultCallback;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.ResponseValidator;
import com.igaworks.displayad.part.ending.listener.IEndingAdEventCallbackListener;
import com.igaworks.displayad.part.ending.listener.IEndingAdResultCallbackListener;
import com.igaworks.displayad.part.ending.popup.EndingPopupDialog;

/**
* Ending Ad 컨트롤러 클래스.
*
*/
public class EndingAdController {

	/**
	 * Null until its setter is called. Every use checks for null, so with no listener the events
	 * are dropped.
	 */
	private IEndingAdEventCallbackListener eventListener;
	private IEndingAdResultCallbackListener resultListener;
	
	/**
	 * 광고가 노출되었을 때 호출.
	 */
	private void notifyAdShowed() {
		// Called only after bindAd on a valid response, so it means the ad was bound, not merely
		// that the dialog opened.
		if (resultListener != null) {
			resultListener.OnEndingAdShowed();
		}
	}
	
	/**
	 * 광고를 받는데 실패했을 때 호출.
	 */
	private void notifyAdFailed() {
		if (resultListener != null) {
			resultListener.OnEndingAdFailedToShow();
		}
	}

	/**
	 * 광고를 요청하는 메소드.
	 *
	 * @param context 컨텍스트
	 * @param placementId 광고 요청 시 사용할 구좌 아이디
	 */
	private void requestEndingAd(final Context context, final String placementId, final AdResultCallback callback) {		
		// Orientation is checked once, when the request is made, to pick the landscape or portrait
		// request type. The timedOut flag of the response is not looked at.
		AdManager.getInstance().getEventType()
		.requestAd(context, DeviceUtil.isLandscape(context) ? EventType.AdRequestType.GET_LANDSCAPE_ENDING_AD : EventType.AdRequestType.GET_PORTRAIT_ENDING_AD, "", placementId,
				new AdResponseCallback() {			
			@Override
			public void onResponse(EventType.AdRequestType requestType,
					String responseString, String spotKey, boolean timedOut) {
				try {
					
					// If parsing throws, the callback receives null, so the dialog shows the
					// fallback ending image and the result listener is told of the failure.
					AdResponse response = ResponseParser.parseResponse(responseString);
					if (callback != null) {
						callback.onResult(response);
					}
				} catch (Exception e) {
					ErrorLogger.logException(Thread.currentThread(), e);
					if (callback != null) {
						callback.onResult(null);
					}
				}			
			}
		});
	}

    /**
     * 엔딩 광고를 노출하는 메소드.
     *
     * @param context 컨텍스트
     * @param placementId 광고 요청 시 사용할 구좌 아이디
     */
    public void showEndingAd(final Context context, final String placementId) {

        try {
    		final EndingPopupDialog dialog = new EndingPopupDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);            
            // The close button reports false and only dismisses the dialog, leaving the activity
            // running.
            dialog.setCancelListener(new View.OnClickListener() { //닫기 버튼
                
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.OnBtnClickListener(false);
                    }
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(Thread.currentThread(), e);
                    }
                }
            });
            // The finish button reports true and then finishes the context as an Activity. If the
            // context is not an Activity, the cast throws, the error is only logged and the dialog
            // stays open.
            dialog.setFinishListener(new View.OnClickListener() { //Finish 버튼
                
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.OnBtnClickListener(true);
                    }
                    try {
                        Activity activity = (Activity)context;
                        if (activity != null) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(Thread.currentThread(), e);
                    }
                }
            });
            // A cancel, such as the back key, reports false just like the close button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (eventListener != null) {
                        eventListener.OnBtnClickListener(false);
                    }
                }
            });
                        
            // If the context's activity is finishing, nothing is shown, nothing is requested and
            // neither listener is called.
            if ((context != null && !ActivityUtils.getActivity(context).isFinishing() && dialog != null && !dialog.isShowing())) {

                // The dialog appears before the request is sent, so it is already visible while
                // the ad loads, and a failed request leaves it showing the fallback image.
                dialog.show();

                requestEndingAd(context, placementId, new AdResultCallback() {
                    
                    @Override
                    public void onResult(Object result) {
                        try {
                            // A null result counts as a failure; any other non-AdResponse result is ignored.
                            if (result == null || result instanceof AdResponse) {
                                
                                AdResponse adResponse = (AdResponse) result;
                                
                                // The ad counts as missing when the response is null, its result
                                // code is anything but 1, or the validator finds no ads. For
                                // example, a code of 0 takes the fallback image path.
                                if (adResponse == null || adResponse.getResultCode() != 1 || ResponseValidator.hasNoAds(adResponse)) {
                                    
                                    //광고 로딩 실패
                                    dialog.loadEndingImage();
                                    notifyAdFailed();
                                } else {
                                    //정상적으로 받으면 광고를 Bind 한다.
                                    dialog.bindAd(adResponse);                                    
                                    //광고가 Show 되었을 경우
                                    notifyAdShowed();
                                }
                                
                            }

                        } catch (Exception ex) {
                            // An exception while binding or while loading the fallback image is
                            // also reported as a failure.
                            ErrorLogger.logException(Thread.currentThread(), ex);
                            //광고 로딩 실패
                            notifyAdFailed();
                        }
                        
                    }
                });
            }

        } catch (Exception e) {
            // Reached when building or showing the dialog throws, for example when
            // ActivityUtils.getActivity returns null and the finishing check fails.
            ErrorLogger.logException(Thread.currentThread(), e);
            //광고 로딩 실패
            notifyAdFailed();
        }
    }
    
    /**
     * 이벤트 콜백 리스너를 설정하는 메소드.
     */
    public void setEventCallbackListener(IEndingAdEventCallbackListener listener) {
        this.eventListener = listener;
    }
    
    /**
     * 결과 콜백 리스너를 설정하는 메소드.
     */
    public void setResultCallbackListener(IEndingAdResultCallbackListener listener) {
        this.resultListener = listener;
    }
}
