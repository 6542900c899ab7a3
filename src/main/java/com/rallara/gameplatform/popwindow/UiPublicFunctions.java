/*
 * Static helpers for the popup UI: screen size and scale factors for sizing views, images loaded
 * from the app's assets as Bitmaps or Drawables with optional resizing, network and API-level
 * checks, and a login state read from stored properties. initializeAfterLogin is the one instance
 * method; it builds a user-initialisation request and sends it through NetDataEngine.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.InitializeUserRequest;
import com.fl.gamehelper.protocol.game.InitializeUserResponse;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

import java.io.IOException;
import java.io.InputStream;

public class UiPublicFunctions {

	/**
	 * 返回手机系统的Build（API）版本号
	 */
	public static int getAPIlevel(Context context) {
		// Returned if Build.VERSION.SDK cannot be parsed as an integer.
		int sdkno = 19;
		try {
			String version_sdk = android.os.Build.VERSION.SDK;
			sdkno = Integer.parseInt(version_sdk);
		} catch (Exception e) {

		}
		return sdkno;
	}

    public static boolean isNetworkConnected( Context context )
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Reports false when there is no active network.
        return mNetworkInfo != null?mNetworkInfo.isAvailable():false;
    }
	public void initializeAfterLogin(Context context, GameInfo gameInfo) {
		// All three callbacks are empty, so nothing here acts on the result of the request.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {

			@Override
			public void onResult(ResponseData mData) {

			}

			@Override
			public void onProtocolError(ResponseData mData) {

			}

			@Override
			public void onError(ResponseErrorInfo e) {

			}
		}, context);
		// The request and the response parser share this DataCollection, which carries gameInfo.
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);

		// 初始化UUID
		InitializeUserRequest request = new InitializeUserRequest(
				mDataCollection,gameInfo);
		request.setmUrl(UrlDef.GMAE_TEST_URL);

		mDataEngine.setmRequest(request);
		InitializeUserResponse initializeUserResponse = new InitializeUserResponse(
				mDataCollection);
		mDataEngine.setmResponse(initializeUserResponse);
		// Sends the request only after both the request and the response parser are set on the
		// engine.
		mDataEngine.connection();
	}

	public static Drawable bitmapToDrawable(Bitmap bmp) {
		Drawable drawable = null;
		// A null bitmap gives a null Drawable.
		if (bmp != null) {
			drawable =  new BitmapDrawable(bmp);
		}
		return drawable;
	}

    //获取用户的登录方式
    public static int getLoginStatus(Context context)
    {
    	// Result trace: stauts "1" and accountType other than "2" gives 1; stauts "1" and
    	// accountType "2" keeps the starting value 2; any other stauts gives 0 when uuid is "0"
    	// and 2 otherwise.
    	int i=2;
    	PropertiesInfo _propertiesInfo=new PropertiesInfo(context);
        if( "1".endsWith(_propertiesInfo.stauts))
        {
        	if (!_propertiesInfo.accountType.equals("2")){
            
            i=1;
        }
        	}else
        {
            if("0".endsWith(_propertiesInfo.uuid))
            {
            	i = 0;
            }else{
            	i = 2;	
            }
        }
		return i;
    }

	public static float getScale(Context context) {
		int src_w = getScreenWidth(context);
		int src_h = getScreenHeight(context);
		float scale;
		// Divides the shorter side by 640; for example 1080 × 1920 gives 1080 / 640 = 1.6875.
		if (src_w < src_h) {
			scale = (float) src_w / 640.0F;
		} else {
			scale = (float) src_h / 640.0F;
		}
		return scale;
	}

	public static float getScaleY(Context context) {
		int src_w = getScreenWidth(context);
		int src_h = getScreenHeight(context);
		float scale;
		// Divides the longer side by 960; for example 1080 × 1920 gives 1920 / 960 = 2.0.
		if (src_w > src_h) {
			scale = (float) src_w / 960.0F;
		} else {
			scale = (float) src_h / 960.0F;
		}
		return scale;
	}

	public static Bitmap getMyBitmap(Context context, String picName) {
		Bitmap image = null;
		AssetManager assets = context.getAssets();
		// Returns null when the asset cannot be opened or decoded; the exception is printed and
		// logged instead of thrown.
		try {
			InputStream is = assets.open(picName);
			image = BitmapFactory.decodeStream(is);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			GLogUtils.d("class", e.getMessage());
		}
		return image;
	}

	public static Drawable getMyDrable(Context context, String picName) {
		AssetManager asm = context.getAssets();
		Drawable dabg = null;
		InputStream is = null;
		// Like getMyBitmap, but returns a Drawable, and null on any failure.
		try {
			is = asm.open(picName);
			dabg = Drawable.createFromStream(is, null);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dabg;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();

		// Reads the application context's display metrics, so the result does not depend on which
		// context is passed in.
		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int width = dm.widthPixels;
		return width;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();

		dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int height = dm.heightPixels;
		return height;
	}

	public static Bitmap getResizedBitmap(Context context, String picName,
			float w_p, float h_p) {
		// Passing 0, 0 as the target size makes the private overload compute the size from the w_p
		// and h_p factors.
		return getResizedBitmap(context, picName, w_p, h_p, 0, 0);
	}

	public static Bitmap getResizedBitmap(Context context, String picName,
			int newWidth, int newHeight) {
		// Passing 0 factors is harmless here because the non-zero target size is used as given.
		return getResizedBitmap(context, picName, 0, 0, newWidth, newHeight);
	}

	public static Drawable getResizedDrable(Context context, String picName,
			int newWidth, int newHeight) {
		return bitmapToDrawable(getResizedBitmap(context, picName, 0, 0,
				newWidth, newHeight));
	}

	private static Bitmap getResizedBitmap(Context context, String picName,
			float w_p, float h_p, int newWidth, int newHeight) {
		Bitmap bmp = getMyBitmap(context, picName);
		Bitmap resizedBitmap = null;
		if (bmp != null) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// A zero target is replaced by the original size times its factor; for example a 200 ×
			// 100 image with w_p 0.5 and h_p 1.5 becomes 100 × 150.
			if (newWidth == 0) {
				newWidth = (int) (width * w_p);
			}
			if (newHeight == 0) {
				newHeight = (int) (height * h_p);
			}
			float scaleWidth = ((float) newWidth / width);
			float scaleHeight = ((float) newHeight / height);

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);

			// Scales the whole source bitmap by the matrix, with filtering switched on; the result
			// is null when the asset could not be loaded.
			resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
					matrix, true);
		}
		return resizedBitmap;
	}

}
