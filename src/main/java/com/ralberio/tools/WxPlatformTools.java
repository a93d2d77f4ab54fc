package com.ralberio.tools;

import android.content.Context;

import com.ralberio.bean.NewsArticle;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: registration and sharing an article link. Without WeChat installed the user is told so.
 */
public class WxPlatformTools {
	/** The app's WeChat open-platform AppID; the real one is not in the source tree. */
	private static final String WX_APP_ID_PLACEHOLDER = "wx_app_id_placeholder";

	private static IWXAPI getApi(Context context) {
		// The application context avoids holding an Activity; true turns on the SDK's signature
		// check.
		return WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID_PLACEHOLDER, true);
	}

	public static void regToWx(Context context) {
		getApi(context).registerApp(WX_APP_ID_PLACEHOLDER);
	}

	/** Sends the article link to a chat. */
	public static void sendToFriends(Context context, NewsArticle arc) {
		shareArticle(context, arc, SendMessageToWX.Req.WXSceneSession);
	}

	/** Shares the article link to the moments (timeline). */
	public static void shareToFriends(Context context, NewsArticle arc) {
		shareArticle(context, arc, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void shareArticle(Context context, NewsArticle arc, int scene) {
		// A null article is ignored and the user is not told.
		if (arc == null)
			return;
		IWXAPI api = getApi(context);
		if (!api.isWXAppInstalled()) {
			DialogTools.showToastTextInfo(context, "您还没有安装微信，无法分享");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = arc.getArticleUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = arc.getTitle();
		// The article summary becomes the text shown under the link title.
		msg.description = arc.getSummary();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in ms makes each transaction string unique, so a response can be
		// matched to its request.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
