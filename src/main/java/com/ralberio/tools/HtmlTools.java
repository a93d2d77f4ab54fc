/*
 * Each gen method gathers a bean's fields into a title, a meta block of labelled lines and a body,
 * then genPage wraps them into one standalone HTML page with inline styles. Title and meta values
 * are HTML-escaped. The body content is inserted as the server sent it, so its markup renders.
 */
package com.ralberio.tools;

import android.text.TextUtils;

import com.ralberio.bean.MarketDetail;
import com.ralberio.bean.MeetingDetail;
import com.ralberio.bean.NewsArticle;
import com.ralberio.bean.ProductDetail;

/**
 * Builds the detail pages shown in the WebViews: title, a meta block and the HTML body from the server.
 */
public class HtmlTools {

	public static String genArticleDetailHtml(NewsArticle arc) {
		return genPage(arc.getTitle(), line("来源", arc.getSource()) + line("发布时间", arc.getPublishDate()), arc.getContent());
	}

	public static String genProductDetailHtml(ProductDetail pd) {
		String body = "";
		// A picture is placed above the content only when its path is non-blank. getHttpUrl makes
		// a relative path absolute before it is escaped into the src attribute.
		if (ValidateTools.isValidUri(pd.getPicUrl()))
			body = "<p><img src=\"" + TextUtils.htmlEncode(ValidateTools.getHttpUrl(pd.getPicUrl())) + "\"/></p>";
		return genPage(pd.getTitle(), line("公司", pd.getComName()) + line("联系方式", pd.getContact()), body + pd.getContent());
	}

	public static String genMeetingDetailHtml(MeetingDetail md) {
		String meta = line("主题", md.getTheme()) + line("主办", md.getSponsor())
				+ line("时间", md.getStartDate() + ("".equals(md.getEndDate()) ? "" : " 至 " + md.getEndDate()))
				+ line("地点", md.getCity() + " " + md.getAddress());
		return genPage(md.getTitle(), meta, md.getContent());
	}

	public static String genMarketDetailHtml(MarketDetail md) {
		String meta = line("类型", md.getBuyType())
				+ line("有效期", md.getStartDate() + ("".equals(md.getEndDate()) ? "" : " 至 " + md.getEndDate()))
				+ line("联系人", md.getLinkman()) + line("电话", md.getPhone()) + line("邮箱", md.getEmail())
				+ line("地址", md.getDistrict() + " " + md.getAddress());
		return genPage(md.getTitle(), meta, md.getContent());
	}

	/** One "name：value" line of the meta block, or nothing for an empty value. */
	private static String line(String name, String value) {
		// Trimming first means a value of only spaces, such as the " " made from two empty parts,
		// produces no line.
		if ("".equals(value.trim()))
			return "";
		return "<div>" + name + "：" + TextUtils.htmlEncode(value.trim()) + "</div>";
	}

	private static String genPage(String title, String meta, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>"
				+ "<title>" + TextUtils.htmlEncode(title) + "</title>"
				+ "<style>body{margin:10px;font-size:16px;line-height:1.6;word-wrap:break-word;}"
				+ "h1{font-size:20px;margin:0 0 6px;}.meta{color:#888;font-size:13px;border-bottom:1px solid #ddd;padding-bottom:6px;}</style>"
				+ "</head><body><h1>" + TextUtils.htmlEncode(title) + "</h1>"
				+ "<div class=\"meta\">" + meta + "</div>"
				+ "<div class=\"content\">" + body + "</div></body></html>";
	}
}
