/*
 * Sends a local picture as the user's icon in a multipart POST. Success is decided from the JSON
 * body, not only from the HTTP status. On success the returned url is stored with its size suffix
 * rewritten, iconTag is cleared, a toast is shown and the handler gets 1001. Every failure path
 * only shows the adderror toast.
 */
package com.telnorix.xiehou.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.telnorix.xiehou.Contants;
import com.telnorix.xiehou.R;
import com.telnorix.xiehou.net.AsyncHttpClient;
import com.telnorix.xiehou.net.JsonHttpResponseHandler;
import com.telnorix.xiehou.net.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/** 上传头像 (user/icon) */
public class UploadHead {

	/** uploads the file; on success sets Contants.userIcon and sends 1001 to the handler */
	public static void uploadIcon(final Activity activity, final Handler handler, String path) {
		RequestParams params = new RequestParams();
		params.put("userId", Contants.userID);
		// A null path and a missing file both go through the same catch, which also takes a
		// FileNotFoundException thrown by params.put itself.
		File file = path == null ? null : new File(path);
		try {
			// loopj 1.4.4 does not check that the file is there
			if (file == null || !file.isFile()) {
				throw new FileNotFoundException(path);
			}
			params.put("icon", file);
		} catch (FileNotFoundException e) {
			toast(activity, R.string.adderror);
			return;
		}
		new AsyncHttpClient().post(Contants.SERVER_PHOTO + "user/icon", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// A missing data object or icon key gives null rather than an empty string, thanks
				// to the null fallback.
				JSONObject data = response == null ? null : response.optJSONObject("data");
				String icon = data == null ? null : data.optString("icon", null);
				// Only status 1 with an icon is accepted. The replaceAll then turns, for example,
				// x_i200.jpg into x_i80.jpg, and a url without an _i-digits part is kept as it is.
				if (icon == null || response.optInt("status") != 1) {
					toast(activity, R.string.adderror);
					return;
				}
				// 头像尺寸统一为 _i80
				Contants.userIcon = icon.replaceAll("_i\\d+", "_i80");
				// Cleared only on success; a failed upload leaves iconTag as it was.
				Contants.iconTag = 0;
				toast(activity, R.string.infosuccess);
				handler.sendEmptyMessage(1001);
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				toast(activity, R.string.adderror);
			}
		});
	}

	private static void toast(Activity activity, int res) {
		Toast.makeText(activity, activity.getResources().getString(res), Toast.LENGTH_SHORT).show();
	}
}
