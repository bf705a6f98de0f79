/*
 * Checks that the data-contract classes fill their public fields from JSON. A channel picks a
 * banner class for each entry by its __type, and a portal maps its menu and home-page data.
 * Unknown keys are ignored, and a missing key or a JSON null leaves a field unset. toJsonString
 * must produce JSON that reads back into the same values.
 */
package com.garterel.datacontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seldelin.useraccount.LoginDatas;

import org.json.JSONObject;
import org.junit.Test;

public class DataContractTest {

	@Test
	public void chanelTypesEachBannerByItsTypeName() throws Exception {
		// Six banners go in but five are expected out: the entry typed Other is the one dropped.
		// The extra Unknown key shows that top-level fields without a match don't stop parsing.
		Chanel chanel = new Chanel(new JSONObject("{ChanelName:'News',Unknown:5,Banners:["
				+ "{__type:'ArticleListPerview:#Cms',Title:'a',ArticleTitles:[{Id:3,Title:'t3'}]},"
				+ "{__type:'NewArticles:#Cms',Title:'b',HasMore:true,MoreID:7},"
				+ "{__type:'TopArticle:#Cms',Title:'c',ArticltId:9},"
				+ "{__type:'HotArticles:#Cms',Title:'d'},"
				+ "{__type:'FlingableImageNews:#Cms',ImageNewsItems:[{Title:'i',ArticleId:4,ImageUrl:'u'}]},"
				+ "{__type:'Other',Title:'e'}]}"));
		assertEquals("News", chanel.ChanelName);
		assertEquals(5, chanel.Banners.size());
		ArticleListPerview list = (ArticleListPerview) chanel.Banners.get(0);
		assertEquals(3, list.ArticleTitles.get(0).Id);
		assertEquals("t3", list.ArticleTitles.get(0).Title);
		NewArticles news = (NewArticles) chanel.Banners.get(1);
		assertEquals(Boolean.TRUE, news.HasMore);
		assertEquals(7, news.MoreID);
		assertEquals(9, ((TopArticle) chanel.Banners.get(2)).ArticltId);
		assertTrue(chanel.Banners.get(3) instanceof HotArticles);
		ImageNewsItem item = ((FlingableImageNews) chanel.Banners.get(4)).ImageNewsItems.get(0);
		assertEquals(4, item.ArticleId);
		assertEquals("u", item.ImageUrl);
	}

	@Test
	public void portalMapsMenuHomePageAndSubscribeBanners() throws Exception {
		// These __type values lack the suffix used in the channel test, and the entries are still
		// expected to parse.
		Portal portal = new Portal(new JSONObject("{HomePageId:2,NoSuchField:'x',"
				+ "Menu:[{ID:2,Text:'Home',IsCanSubscribe:false},{ID:5,Text:'Sport',IsCanSubscribe:true}],"
				+ "HomePageData:{ChanelName:'Home',Banners:[{__type:'TopArticle',ArticltId:1}],"
				+ "SubscribeBanners:[{__type:'ArticleListPerview',Title:'Sport'}]}}"));
		assertEquals(2, portal.HomePageId);
		assertEquals(2, portal.Menu.size());
		assertEquals("Sport", portal.Menu.get(1).Text);
		assertTrue(portal.Menu.get(1).IsCanSubscribe);
		assertEquals("Home", portal.HomePageData.ChanelName);
		assertEquals(1, portal.HomePageData.Banners.size());
		// Though its __type names ArticleListPerview, the subscribe banner is expected back as a
		// NewArticles carrying the same Title.
		assertTrue(portal.HomePageData.SubscribeBanners.get(0) instanceof NewArticles);
		assertEquals("Sport", portal.HomePageData.SubscribeBanners.get(0).Title);
	}

	@Test
	public void boxedAndPrimitiveFieldsTakeTheirValuesAndMissingKeysStayUnset() throws Exception {
		UpdateInfo info = new UpdateInfo(new JSONObject(
				"{VersionCode:3,VersionName:'1.3',Descrition:'new',Extra:1}"));
		assertEquals(3, info.VersionCode);
		assertEquals("1.3", info.VersionName);
		assertEquals("new", info.Descrition);
		// DownloadAddress has no key in the input, so it stays null; Extra has no matching field
		// and is skipped.
		assertNull(info.DownloadAddress);
	}

	@Test
	public void aJsonNullLeavesTheStringFieldUnset() throws Exception {
		Article article = new Article(new JSONObject("{Title:'t',ShortTitle:null}"));
		assertEquals("t", article.Title);
		assertNull(article.ShortTitle);
		// LoginDatas, from another package, is expected to follow the same null rule.
		assertNull(new LoginDatas(new JSONObject("{UserName:'u',PersonSign:null}")).PersonSign);
	}

	@Test
	public void toJsonStringWritesTheNestedTitles() throws Exception {
		ArticleListPerview list = new ArticleListPerview(new JSONObject("{Title:'a',ArticleTitles:[{Id:3,Title:'t3'}]}"));
		// For this round trip to work, the nested ArticleTitles list must be written as a JSON
		// array of objects so the copy reads Id and Title back.
		ArticleListPerview copy = new ArticleListPerview(new JSONObject(list.toJsonString()));
		assertEquals("a", copy.Title);
		assertEquals(3, copy.ArticleTitles.get(0).Id);
		assertEquals("t3", copy.ArticleTitles.get(0).Title);
	}
}
