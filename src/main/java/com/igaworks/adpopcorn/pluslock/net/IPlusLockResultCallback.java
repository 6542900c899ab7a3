/*
 * Callback that receives one request's outcome as a ResultModel.
 */
package com.igaworks.adpopcorn.pluslock.net;

import com.igaworks.adpopcorn.pluslock.model.ResultModel;

public interface IPlusLockResultCallback {
	void onResult(ResultModel resultModel);
}
