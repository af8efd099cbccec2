/*
 * Wraps the Umeng social share controller. The add*Platform methods register SSO handlers and
 * return the instance, so they can be chained; setShareContent builds content objects for WeChat,
 * WeChat circle, QZone, QQ and Sina from one title, text, image and target URL. show then opens
 * the share board for the given platforms, and share posts straight to one platform. Each
 * constructor and add*Platform method casts the context to Activity, so it must be one.
 */
package com.telvolio.webapp.manage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telvolio.kipbywc.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.regex.Pattern;

public class ShareManage {

	private static ShareManage mInstance;
	private final Context mcontext;

	/**
	 * Text used for QZone and QQ when the content is empty or null.
	 */
	private String defualtContent = "分享";

	private ShareManage(Context context) {
		mcontext = context;
	}

	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Not a cached singleton: each call builds a new instance and overwrites mInstance, and the
	 * add methods return that latest instance.
	 */
	public static ShareManage getInstance(Context context) {
		mInstance = new ShareManage(context);
		return mInstance;
	}

	public ShareManage addSinaPlatform() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setDefaultShareLocation(false);
		mController.getConfig().setDefaultShareComment(true);
		return mInstance;
	}

	public ShareManage addQQPlatform(String APP_ID, String AppSecret) {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
				(Activity) mcontext, APP_ID,AppSecret);
		qqSsoHandler.addToSocialSDK();
		return mInstance;
	}
	public ShareManage addWXPlatform(String APP_ID, String AppSecret) {
		UMWXHandler wxHandler = new UMWXHandler(
				(Activity) mcontext, APP_ID,AppSecret);
		wxHandler.addToSocialSDK();
		// A second handler with the same app id and secret, switched to circle mode, registers
		// WeChat moments as its own platform.
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) mcontext, APP_ID,AppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		return mInstance;
	}

	public ShareManage addQQQZonePlatform(String APP_ID, String AppSecret) {
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
				(Activity) mcontext, APP_ID,AppSecret);
		qZoneSsoHandler.addToSocialSDK();
		return mInstance;
	}

	public void show(SHARE_MEDIA... platforms) {
		mController.getConfig().setPlatforms(platforms);
		mController.openShare((Activity) mcontext, false);
	}

	public void share(SHARE_MEDIA type) {
		// Both listener callbacks are empty, so the outcome of the post is ignored.
		mController.postShare(mcontext, type, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
								   SocializeEntity entity) {
			}
		});
	}

	public void dismiss() {
		if (mController.isOpenShareBoard()) {
			mController.dismissShareBoard();
		}
	}
	/**
	 * 设置分享内容
	 *
	 * @param title
	 * @param content
	 * @param imageurl
	 * @param targetUrl
	 */
	public void setShareContent(String title, String content, String imageurl,
								String targetUrl) {
		// An image string of digits only is parsed as a resource id, and any other non-empty
		// string is passed on as is; for example, "123" gives UMImage(activity, 123). A digit
		// string beyond int range makes parseInt throw NumberFormatException.
		UMImage mUImage = null;
		// 配置SSO
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		if (!TextUtils.isEmpty(imageurl)) {
			if (ShareManage.isNumeric(imageurl.trim())) {
				//判断是否是数字--图片
				mUImage = new UMImage((Activity) mcontext, Integer.parseInt(imageurl.trim()));
			} else {
				mUImage = new UMImage((Activity) mcontext, imageurl);
			}
		}

		mController.setShareContent(content);
		// ---------------------//
		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		if (mUImage != null) {
			weixinContent.setShareImage(mUImage);
		} else {
			// Reassigning mUImage means that when no image was given, the launcher icon is also
			// used for circle, QZone, QQ and Sina.
			mUImage = new UMImage((Activity) mcontext,
					R.mipmap.ic_launcher);
			weixinContent.setShareImage(mUImage);
		}
		mController.setShareMedia(weixinContent);

		// ----------------//
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		if (mUImage != null) {
			circleMedia.setShareMedia(mUImage);
		}
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// ------------------//
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();

		// Only QZone and QQ replace empty content with the default text; WeChat, circle and Sina
		// get the content unchanged.
		if (TextUtils.isEmpty(content)) {
			qzone.setShareContent(defualtContent);
		} else {
			qzone.setShareContent(content);
		}
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		if (mUImage != null) {
			qzone.setShareMedia(mUImage);
		}
		mController.setShareMedia(qzone);

		// -------------------//
		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();

		if (TextUtils.isEmpty(content)) {
			qqShareContent.setShareContent(defualtContent);
		} else {
			qqShareContent.setShareContent(content);
		}
		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(targetUrl);
		if (mUImage != null) {
			qqShareContent.setShareImage(mUImage);
		}
		mController.setShareMedia(qqShareContent);

		// ------------------------//
		// 分享到sina
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(content);
		if (mUImage != null) {
			sinaContent.setShareImage(mUImage);
		}
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(targetUrl);
		mController.setShareMedia(sinaContent);
		// ---------------------//

	}

	public static boolean isNumeric(String str){
		// matches() needs the whole string to be digits and also accepts an empty string: "42" is
		// true, while " 42" and "4a" are false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
}
