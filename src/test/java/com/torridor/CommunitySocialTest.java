/*
 * Robolectric tests for the community's user centres, topic details, friend search, address book
 * and message centre, run against a server reached through the api, account and login helpers.
 * Each test first builds server state with the helpers at the top (users, topics, likes, comments,
 * follows), then logs one user in, opens a screen and checks both its views and what the server
 * reports back. page and text read fragments that may sit one level inside another fragment, and
 * the Contacts provider supplies the phone-book rows the address-book screen queries. The message
 * test also reads notices from the local database through the DAO.
 */
package com.torridor;

import static com.torridor.CommunityUserTest.*;
import static com.torridor.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torridor.dao.NoticMsgBeanDao;
import com.torridor.db.HaiTaoDb;
import com.torridor.module.friend.AddFriendActivity;
import com.torridor.module.friend.AddressBookActivity;
import com.torridor.module.inforcenter.*;
import com.torridor.module.mymsg.MyMessagesActivity;
import com.torridor.model.Topic;
import com.torridor.view.pulltorefresh.library.PullToRefreshScrollView;
import com.elleria.yodao.DaoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The community's user centres, topic details, friends and message centre. */
@RunWith(ShopRunner.class)
public class CommunitySocialTest {

	/** Registers a user with a name and profile; returns {token, uid}. */
	static String[] user(String phone, String name) throws Exception {
		// The password is derived from the phone: "13900062001".substring(7) is "2001", giving
		// "secret2001", which is exactly what the tests later pass to login. A phone shorter than
		// seven characters makes substring throw.
		String token = account(phone, "secret" + phone.substring(7)).getString("token");
		// The profile sets sex 1, station and an intro of "hi " plus the name; the user-centre
		// test reads these back as the address, gender and introduction.
		api("passport/userupdate", token, json("{nickname:'" + name + "',sex:1,station:'上海',recommend:'hi " + name + "'}"));
		// The token always comes first and the uid second, so callers use [0] for API calls and
		// [1] wherever another user's id is needed.
		return new String[] {token, me(token).getString("uid")};
	}

	static String post(String token, String title) throws Exception {
		// The tid from the publish response's data object is what tests like, comment on or open
		// the article screen with.
		return api("topic/publish", token, json("{title:'" + title + "',content:'about " + title + "'}")).getJSONObject("data").getString("tid");
	}

	static void follow(String token, String uid) throws Exception {
		// follow_users is an array; only the one uid is sent.
		api("social/follow", token, json("{follow_users:['" + uid + "']}"));
	}

	static List<String> follows(String token) throws Exception {
		// An empty list means the caller follows nobody, which is how an unfollow is checked.
		return api("social/followlist", token, "{}").getJSONObject("data").getJSONArray("follow_users").toJavaList(String.class);
	}

	static String row(ListAdapter a, int i, int id) {
		// A fresh row is built with no recycled view and no parent, so it reflects the adapter's
		// current data rather than what is drawn on screen.
		return Jobs.text(a.getView(i, null, null), id);
	}

	/** The shown fragment of that class, also among the pages inside the screen's fragments. */
	static <F extends Fragment> F page(FragmentActivity a, Class<F> c) throws Exception {
		// The list is refilled on every check because the pager may attach its pages after the
		// first pass; only top-level fragments and their direct children are searched.
		List<Fragment> all = new ArrayList<>();
		await(() -> {
			all.clear();
			for (Fragment f : a.getSupportFragmentManager().getFragments()) { all.add(f); all.addAll(f.getChildFragmentManager().getFragments()); }
			// Fragments whose view is null are dropped, so a fragment that exists but is not yet
			// created never matches.
			all.removeIf(g -> !c.isInstance(g) || g.getView() == null);
			return !all.isEmpty();
		});
		// When several fragments match, the first in fragment-manager order wins.
		return c.cast(all.get(0));
	}

	static String text(Fragment f, int id) {
		return Jobs.text(f.getView(), id);
	}

	@Test
	public void userCentreShowsMyPostsLikesAndInfoTabs() throws Exception {
		// Two posts by me make the grid count 2; the fan's like and follow give one fan, no
		// follows and one like received.
		String[] me = user("13900062001", "Centre Me"), fan = user("13900062002", "Centre Fan");
		String tid = post(me[0], "first of mine");
		post(me[0], "second of mine");
		api("topic/like", fan[0], json("{tid:'" + tid + "'}"));
		follow(fan[0], me[1]);
		// The password matches the one user derived from this phone.
		login("13900062001", "secret2001");
		// A bare FragmentActivity hosts the centre, and commitNow attaches the fragment at once,
		// so getView is not null on the next lines.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UserCenterFragment centre = new UserCenterFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
		android.widget.GridView grid = (android.widget.GridView) centre.getView().findViewById(R.id.gridView);
		await(() -> grid.getAdapter().getCount() == 2);
		// unscrolled, the pinned copy of the published bar stays hidden
		assertFalse(centre.getView().findViewById(R.id.topBar_published).isShown());
		UserFeatureFragment feature = page(host, UserFeatureFragment.class);
		await(() -> "1".equals(text(feature, R.id.fansNums)));
		// Expected "Centre Me 1 0 1": one fan from the fan's follow, zero followed users, one like
		// received.
		assertEquals("Centre Me 1 0 1", text(feature, R.id.name) + " " + text(feature, R.id.fansNums) + " "
				+ text(feature, R.id.focusNums) + " " + text(feature, R.id.appraisedNums));
		UserDetailFragment detail = page(host, UserDetailFragment.class);
		// Station, the gender for sex 1 and the intro all come from the profile user() saved.
		assertEquals("上海 女 hi Centre Me", text(detail, R.id.tv_address) + " " + text(detail, R.id.tv_gender) + " " + text(detail, R.id.tv_introduce));
		// the centre's buttons open the wallet, messages, settings and (from the avatar) the profile
		int[] ids = {R.id.tv_coupon, R.id.message, R.id.setting};
		Class<?>[] to = {WalletActivity.class, MyMessagesActivity.class, com.torridor.module.setting.SystemSettingActivity.class};
		// ids and to are parallel arrays: the button at each index must start exactly the activity
		// at the same index, read from the intent next(host) returns.
		for (int i = 0; i < ids.length; i++) {
			centre.getView().findViewById(ids[i]).performClick();
			assertEquals(to[i].getName(), next(host).getComponent().getClassName());
		}
		feature.getView().findViewById(R.id.avatar).performClick();
		assertEquals(PersonSettingsActivity.class.getName(), next(host).getComponent().getClassName());
	}

	@Test
	public void anotherUsersCentreFollowsAndUnfollows() throws Exception {
		// Eleven topics are published so that the first page shows ten and a pull at the end loads
		// the eleventh.
		String[] owner = user("13900062003", "Other Owner"), me = user("13900062004", "Other Me");
		String tid = post(owner[0], "owner one");
		for (int i = 2; i <= 11; i++) post(owner[0], "owner " + i);
		login("13900062004", "secret2004");
		ArtcleDetalilsActivity art = open(ArtcleDetalilsActivity.class, "tid", tid);
		await(() -> "owner one".equals(Jobs.text(art, R.id.tv_artcle_title)));
		art.findViewById(R.id.img_Avator).performClick();
		OrtherUserCenterActivity other = next(art, OrtherUserCenterActivity.class);
		android.widget.GridView grid = (android.widget.GridView) other.findViewById(R.id.gridView2);
		await(() -> grid.getAdapter().getCount() == 10);
		assertFalse(other.findViewById(R.id.topBar_published).isShown());
		// the posts scroll; past the inline bar its pinned copy shows, and pulled up at their end the next page loads
		PullToRefreshScrollView pull = (PullToRefreshScrollView) other.findViewById(R.id.scrollView);
		ScrollView inner = pull.getRefreshableView();
		// The pause lets layout run, so the heights compared next are measured ones.
		later(100);
		assertTrue(inner.getChildAt(0).getHeight() > inner.getHeight());
		// ScrollView clamps the oversized offset to its largest scroll, which places the inline
		// bar out of view.
		inner.scrollTo(0, 100000);
		assertTrue(inner.getScrollY() > 0 && other.findViewById(R.id.topBar_published).isShown());
		// The upward drag at the end of the posts triggers the next page's load, checked by the
		// count going from 10 to 11.
		drag(pull, true, 400, 380, 200, 100, 100);
		await(() -> grid.getAdapter().getCount() == 11);
		// the like box under a post likes it
		later(100);
		// The first item's tid is read before its like box is tapped; the like is then confirmed
		// on the server as like_count "1".
		String first = ((Topic) grid.getAdapter().getItem(0)).getTid();
		grid.getChildAt(0).findViewById(R.id.appraiseBox).performClick();
		until(() -> "1".equals(api("topic/detail", me[0], json("{tid:'" + first + "'}")).getJSONObject("data").getString("like_count")));
		UserFeatureFragment feature = page(other, UserFeatureFragment.class);
		assertEquals("Other Owner", text(feature, R.id.name));
		TextView focus = (TextView) feature.getView().findViewById(R.id.btn_focus);
		// The button starts on the unfollowed label; each tap toggles it, and the server's follow
		// list is checked after each change: first just the owner's uid, then empty.
		assertEquals("未关注", focus.getText().toString());
		focus.performClick();
		await(() -> "已关注".equals(focus.getText().toString()));
		assertEquals(List.of(owner[1]), follows(me[0]));
		focus.performClick();
		await(() -> "未关注".equals(focus.getText().toString()));
		assertTrue(follows(me[0]).isEmpty());
		assertEquals("上海", text(page(other, UserDetailFragment.class), R.id.tv_address));
	}

	@Test
	public void topicIsLikedCommentedAndRepliedTo() throws Exception {
		String[] owner = user("13900062005", "Topic Owner"), me = user("13900062006", "Topic Fan");
		String tid = post(owner[0], "a topic to talk about");
		login("13900062006", "secret2006");
		ArtcleDetalilsActivity art = open(ArtcleDetalilsActivity.class, "tid", tid);
		// Both expected labels are built from the same format resource, so the checks hold
		// whatever its wording; the count goes 0, 1, then back to 0 on the second tap.
		String liked0 = String.format(art.getString(R.string.artcle_liked), "0"), liked1 = String.format(art.getString(R.string.artcle_liked), "1");
		await(() -> liked0.equals(Jobs.text(art, R.id.tv_liked)));
		art.likedClick(null);
		await(() -> liked1.equals(Jobs.text(art, R.id.tv_liked)));
		// After the like, the avatar grid holds the single liker.
		assertEquals(1, ((android.widget.GridView) art.findViewById(R.id.gv_artcle_liked_avatar)).getAdapter().getCount());
		art.likedClick(null);
		await(() -> liked0.equals(Jobs.text(art, R.id.tv_liked)));

		art.findViewById(R.id.aad_rl_et_comment).performClick();
		// The request is peeked before next consumes it, so the comment screen's result can be
		// handed back to the article at the end.
		Intent req = shadowOf(art).peekNextStartedActivity();
		CommentActivity c = next(art, CommentActivity.class);
		EditText et = (EditText) c.findViewById(R.id.et_comment_content);
		ListView list = (ListView) c.findViewById(R.id.lv_comment_list);
		// Whitespace-only input is refused with the hint toast instead of being sent.
		et.setText("  ");
		assertEquals(c.getString(R.string.comment_hint_msg), toastAfter(() -> et.onEditorAction(EditorInfo.IME_ACTION_SEND)));
		et.setText("nice topic");
		assertEquals(c.getString(R.string.comment_success), toastAfter(() -> et.onEditorAction(EditorInfo.IME_ACTION_SEND)));
		// Header and footer views are subtracted so only comment rows are counted.
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// a tap on the comment answers it: the reply goes to that comment's writer
		int first = list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
		// The text is appended rather than set, so whatever the tap left in the field stays.
		et.append("thanks");
		assertEquals(c.getString(R.string.comment_success), toastAfter(() -> et.onEditorAction(EditorInfo.IME_ACTION_SEND)));
		await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		assertEquals(String.format(c.getString(R.string.comment_list_count), "2"), Jobs.text(c, R.id.tv_comment_count));
		JSONObject t = api("topic/detail", me[0], json("{tid:'" + tid + "'}")).getJSONObject("data");
		JSONObject reply = t.getJSONArray("replies").getJSONObject(0);
		// The reply targets the tapped comment, which this user (Topic Fan) wrote, so its
		// atPersonCard username is Topic Fan.
		assertEquals("thanks/Topic Fan", reply.getString("content") + "/" + reply.getJSONObject("atPersonCard").getString("username"));
		c.onBackPressed();
		// The comment screen's result is delivered to the article, which then shows its comment
		// heading.
		shadowOf(art).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		await(() -> art.getString(R.string.comment_title).equals(Jobs.text(art, R.id.tv_commend_title)));
	}

	/** The phone book under Robolectric: rows put in through the ContentResolver, read back by the phone query. */
	public static class Contacts extends ContentProvider {
		/**
		 * The list is static so the provider instance Robolectric creates and the test share the
		 * same rows.
		 */
		static final List<ContentValues> rows = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * The returned uri ends in the row count: the third insert yields ".../3".
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { rows.add(v); return Uri.withAppendedPath(uri, "" + rows.size()); }
		/**
		 * Selection, arguments and order are ignored: every stored row comes back with only the
		 * asked columns, and a column the row lacks reads as null.
		 */
		@Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			for (ContentValues v : rows) {
				Object[] r = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) r[i] = v.get(cols[i]);
				c.addRow(r);
			}
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void friendsAreFoundByRecommendationAndAddressBook() throws Exception {
		// Ann has two posts and Bob one; the recommended list is expected to hold at least three
		// rows.
		String[] a = user("13900062007", "Friendly Ann"), b = user("13900062008", "Friendly Bob"), me = user("13900062009", "Friend Me");
		post(a[0], "ann one");
		post(a[0], "ann two");
		post(b[0], "bob one");
		String token = login("13900062009", "secret2009");
		AddFriendActivity add = open(AddFriendActivity.class);
		ListView list = (ListView) add.findViewById(R.id.lv_friend_list);
		await(() -> list.getAdapter().getCount() >= 3);
		EditText search = (EditText) add.findViewById(R.id.et_search_content);
		search.setText("Friendly Ann");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search for Ann's name narrows the list to two rows, with Ann in row 0.
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("Friendly Ann", row(list.getAdapter(), 0, R.id.tv_ifollower_name));
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ifollow_attend).performClick();
		String followed = add.getString(R.string.already_attended);
		// Once the follow button in row 1 is tapped, both rows must show the followed label, and
		// the server must list Ann's uid alone.
		await(() -> followed.equals(row(list.getAdapter(), 0, R.id.tv_ifollow_attend)) && followed.equals(row(list.getAdapter(), 1, R.id.tv_ifollow_attend)));
		assertEquals(List.of(a[1]), follows(me[0]));
		search.setText("   ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A blank search empties the list at once, with no wait.
		assertEquals(0, list.getAdapter().getCount());

		// the address book: three contacts, two of them users; Ann is followed already, Bob gets followed
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// Cleared so rows from an earlier fill are not read back again.
		Contacts.rows.clear();
		// Ann's number carries a +86 prefix, spaces and dashes yet must still match her account;
		// Nobody's number has no account, so the screen lists two contacts, not three.
		String[][] book = {{"Ann", "+86 139-0006-2007"}, {"Bob", "13900062008"}, {"Nobody", "13900062099"}};
		for (int i = 0; i < book.length; i++) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, book[i][0]);
			v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, book[i][1]);
			v.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, i + 1L);
			v.put(ContactsContract.CommonDataKinds.Photo.PHOTO_ID, 0L);
			add.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
		}
		add.addressBookClick(null);
		AddressBookActivity ab = next(add, AddressBookActivity.class);
		ListView contacts = (ListView) ab.findViewById(R.id.lv_contacts);
		await(() -> contacts.getAdapter() != null);
		assertEquals(2, contacts.getAdapter().getCount());
		assertEquals("Ann 已关注", row(contacts.getAdapter(), 0, R.id.tv_name) + " " + row(contacts.getAdapter(), 0, R.id.btn_state));
		// a follow the server turns down (the session ended there) shows the follow label again
		api("passport/logout", token, "{}");
		// The zero-delay later runs work queued on the main thread, so the logout is in effect
		// before the tap.
		later(0);
		contacts.getChildAt(1).findViewById(R.id.btn_state).performClick();
		// The check runs later(0) itself each time, so the refused follow's response is handled
		// between checks.
		await(() -> { later(0); return "关注".equals(Jobs.text(contacts.getChildAt(1), R.id.btn_state)); });
		login("13900062009", "secret2009");
		// Bob's row is drawn anew after logging back in and must still show the follow label
		// before it is tapped.
		View bob = contacts.getAdapter().getView(1, null, contacts);
		assertEquals("关注", Jobs.text(bob, R.id.btn_state));
		bob.findViewById(R.id.btn_state).performClick();
		until(() -> follows(me[0]).contains(b[1]));
		// once followed, Bob's row stays followed when drawn again
		await(() -> "已关注".equals(row(contacts.getAdapter(), 1, R.id.btn_state)));
	}

	@Test
	public void messageCentreListsNoticesAndKeepsTheirReadState() throws Exception {
		// X likes, comments and follows; Y follows: four notices, of which type "3" holds the two
		// follows.
		String[] me = user("13900062010", "Msg Me"), x = user("13900062011", "Msg X"), y = user("13900062012", "Msg Y");
		String tid = post(me[0], "noticed topic");
		api("topic/like", x[0], json("{tid:'" + tid + "'}"));
		api("topic/comment", x[0], json("{tid:'" + tid + "',content:'hey'}"));
		follow(x[0], me[1]);
		follow(y[0], me[1]);
		login("13900062010", "secret2010");
		NoticMsgBeanDao dao = DaoFactory.create(NoticMsgBeanDao.class, HaiTaoDb.getInstance(RuntimeEnvironment.getApplication()));
		await(() -> dao.findListByMsgTypeAndMyUid("3", me[1]).size() == 2);
		// liked notices are stored read; the others unread until their tab is opened
		assertEquals(3, dao.countByMyUidAndMsgState(me[1], "0"));
		MyMessagesActivity m = open(MyMessagesActivity.class);
		// Idling the main looper for a second lets the tabs and their pages finish loading.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View tabs = m.findViewById(R.id.stl_top_tab);
		// The dot sits on the third tab, which holds the follow notices.
		View dot = ((android.view.ViewGroup) tabs).getChildAt(2).findViewById(R.id.msg_tab_hot);
		assertEquals(View.VISIBLE, dot.getVisibility());
		List<String> shown = new ArrayList<>();
		for (Fragment f : m.getSupportFragmentManager().getFragments()) {
			ListView l = (ListView) f.getView().findViewById(R.id.pull_refresh_listview);
			for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++)
				shown.add(row(l.getAdapter(), i, R.id.tv_msg_type) + ":" + row(l.getAdapter(), i, R.id.tv_msg1) + ":" + row(l.getAdapter(), i, R.id.tv_msg2));
		}
		// Rows are collected page by page in fragment order; the follows appear with Y, the later
		// follower, first.
		assertEquals(List.of("被赞:Msg X:赞了你的笔记", "评论:Msg X:评论了你的笔记", "被关注:Msg Y:关注了你", "被关注:Msg X:关注了你"), shown);
		((android.support.v4.view.ViewPager) m.findViewById(R.id.vp_page)).setCurrentItem(2);
		// Opening the third page hides its dot and marks its two notices read, leaving only the
		// comment unread: three becomes one.
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals(1, dao.countByMyUidAndMsgState(me[1], "0"));
		// opened again, the read tab stays read
		MyMessagesActivity again = open(MyMessagesActivity.class);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A new screen reads the read state back from the database, so the dot stays hidden.
		assertEquals(View.GONE, again.getTabLayout().getChildAt(2).findViewById(R.id.msg_tab_hot).getVisibility());
		// the next login stores only the new notice, none twice
		follow(user("13900062013", "Msg Z")[0], me[1]);
		String token = login("13900062010", "secret2010");
		// Z's follow is the only new notice: type "3" grows to three and the total to five, four
		// old plus one, so nothing is stored twice.
		await(() -> dao.findListByMsgTypeAndMyUid("3", me[1]).size() == 3);
		assertEquals(5, dao.findListByMyUidAndMsgState(me[1], "0").size() + dao.findListByMyUidAndMsgState(me[1], "1").size());
		// started again after the server ended that session, the app drops the stored notices
		api("passport/logout", token, "{}");
		// Rerunning the application's onCreate with a token the server has ended must empty the
		// stored notices for this user.
		RuntimeEnvironment.getApplication().onCreate();
		await(() -> dao.findListByMyUidAndMsgState(me[1], "0").size() + dao.findListByMyUidAndMsgState(me[1], "1").size() == 0);
	}
}
