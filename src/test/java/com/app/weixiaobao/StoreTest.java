/*
 * Exercises the local chat and conversation stores and ChatAdapter under Robolectric. chat and
 * message build beans whose text or nickname is derived from the id or uid, and msgs joins message
 * texts with spaces so one string compares a whole page. chatRowsAndPages checks that ChatImpl
 * counts and pages chats per owner and partner, and that the adapter orders and types its rows.
 * messagesByOwner checks that MessageImpl keeps each owner's conversations apart and that deleting
 * conversations also removes their chats from ChatImpl. ChatTimeImpl and MessageTimeImpl read back
 * an empty string for a key never added, and the updated value after an add and an update.
 */
package com.app.weixiaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.app.weixiaobao.adapter.ChatAdapter;
import com.app.weixiaobao.app.AppContext;
import com.app.weixiaobao.bean.ChatInfo;
import com.app.weixiaobao.bean.Message;
import com.app.weixiaobao.store.dao.impl.ChatImpl;
import com.app.weixiaobao.store.dao.impl.ChatTimeImpl;
import com.app.weixiaobao.store.dao.impl.MessageImpl;
import com.app.weixiaobao.store.dao.impl.MessageTimeImpl;
import com.app.weixiaobao.ui.MainActivity;
import com.app.weixiaobao.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/** The chat rows and the local store of chats and conversations. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private static ChatInfo chat(String id, String from, String time) {
        ChatInfo c = new ChatInfo();
        c.setId(id);
        c.setChatUid(from);
        c.setMsg("消息" + id);
        c.setTime(time);
        // Only id, sender, text and time are set; the text is "消息" followed by the id, so a page
        // can be checked by its texts alone.
        return c;
    }

    private static Message message(String id, String uid, String last, String time) {
        Message m = new Message();
        m.setId(id);
        m.setUid(uid);
        m.setNickname("用户" + uid);
        m.setLastMsg(last);
        m.setLastTime(time);
        return m;
    }

    private static String msgs(LinkedList<ChatInfo> chats) {
        StringBuilder sb = new StringBuilder();
        for (ChatInfo c : chats) {
            sb.append(c.getMsg()).append(' ');
        }
        // Trims the trailing space, so a single chat gives just its text and an empty list gives
        // an empty string.
        return sb.toString().trim();
    }

    /** Job 23: own and other rows with their times; stored chat paged, first page oldest first. */
    @Test
    public void chatRowsAndPages() {
        // Logs in as user "1" first; that login is what makes the adapter treat sender "1" as the
        // own side below.
        TestSupport.loginAs("1", "0", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatImpl store = new ChatImpl(main);
        store.add("1", "2", chat("a", "1", "2024-05-01 10:00:00"));
        store.add("1", "2", chat("b", "2", "2024-05-02 10:00:00"));
        store.add("1", "2", chat("c", "1", "2024-05-03 10:00:00"));
        // Chat d belongs to the pair "1" and "3", so the count for "1" and "2" stays at three.
        store.add("1", "3", chat("d", "3", "2024-05-04 10:00:00"));
        assertEquals(3, store.getCount("1", "2"));
        // With the arguments 1 and 2 the page holds b and c, oldest first; with 3 and 2 it holds
        // only a, the oldest of the three chats.
        LinkedList<ChatInfo> first = store.findPage("1", "2", 1, 2);
        assertEquals("消息b 消息c", msgs(first));
        assertEquals("消息a", msgs(store.findPage("1", "2", 3, 2)));

        // The adapter starts from the page b, c; addItems puts the older page in front and
        // addNewItem appends e, giving the order a, b, c, e.
        ChatAdapter adapter = new ChatAdapter(main, null, "http://images.example/head/2.png", first);
        adapter.addItems(store.findPage("1", "2", 3, 2));
        adapter.addNewItem(chat("e", "2", "2024-05-05 10:00:00"));
        assertEquals(4, adapter.getCount());
        assertEquals("消息a", adapter.getItem(0).getMsg());
        assertEquals("消息e", adapter.getItem(3).getMsg());
        // Sender "2" is the other side and gets view type 1; sender "1", the logged-in user, gets
        // view type 0.
        assertEquals(1, adapter.getItemViewType(1)); // b: the other side's
        assertEquals(0, adapter.getItemViewType(2)); // c: own
        View own = adapter.getView(2, null, null);
        View other = adapter.getView(1, null, null);
        assertEquals("消息c", ((TextView) own.findViewById(R.id.message_tv)).getText().toString());
        // Expects whatever DateUtils.getDateDetail makes of the same time, rather than a fixed
        // string, so the check follows that method's format.
        assertEquals(DateUtils.getDateDetail("2024-05-02 10:00:00"),
                ((TextView) other.findViewById(R.id.time_tv)).getText().toString());

        ChatTimeImpl times = new ChatTimeImpl(main);
        // A pair with no stored time reads back as an empty string, not null.
        assertEquals("", times.findByChatTime("2", "1"));
        times.add("2", "1", "2024-05-03 10:00:00");
        times.update("2", "1", "2024-05-05 10:00:00");
        assertEquals("2024-05-05 10:00:00", times.findByChatTime("2", "1"));
    }

    /** Job 24: conversations by owner: add, update, exists, delete with its chats, delete all. */
    @Test
    public void messagesByOwner() {
        MessageImpl store = new MessageImpl(AppContext.UTIL_CONTEXT);
        ChatImpl chats = new ChatImpl(AppContext.UTIL_CONTEXT);
        // add takes a single message or a list; owner "9" also has a conversation with uid "2",
        // which shows that the owners are kept apart.
        store.add("1", message("m2", "2", "你好", "2024-05-02 10:00:00"));
        store.add("1", Arrays.asList(message("m3", "3", "在吗", "2024-05-01 10:00:00")));
        store.add("9", message("m4", "2", "别人的", "2024-05-01 09:00:00"));
        chats.add("1", "2", chat("a", "2", "2024-05-02 10:00:00"));
        chats.add("1", "3", chat("b", "3", "2024-05-01 10:00:00"));
        assertTrue(store.existUid("1", "2"));
        assertFalse(store.existUid("1", "4"));

        // Updating owner "1"'s conversation with uid "2" replaces it: its id becomes m5 and its
        // last message changes, while the count stays at two.
        store.update("1", message("m5", "2", "再见", "2024-05-03 10:00:00"));
        LinkedList<Message> all = store.findALL("1");
        assertEquals(2, all.size());
        // findALL orders by last time, earliest first, so m3 comes before the updated m5.
        assertEquals("在吗", all.get(0).getLastMsg()); // by last time
        assertEquals("再见", all.get(1).getLastMsg());
        assertEquals("m5", all.get(1).getId());
        assertEquals("别人的", store.findALL("9").get(0).getLastMsg());

        // Deleting owner 1's conversation with uid 2 also removes their chats, while the chats
        // with uid 3 stay.
        store.delete("1", all.get(1));
        assertEquals(1, store.findALL("1").size());
        assertEquals(0, chats.getCount("1", "2"));
        assertEquals(1, chats.getCount("1", "3"));
        // deleteAll empties owner 1's conversations and chats and leaves owner 9's conversation in
        // place; an empty owner gives null, not an empty list.
        store.deleteAll("1");
        assertTrue(store.findALL("1").isEmpty());
        assertEquals(0, chats.getCount("1", "3"));
        assertEquals(1, store.findALL("9").size());
        assertNull(store.findALL(""));

        MessageTimeImpl times = new MessageTimeImpl(AppContext.UTIL_CONTEXT);
        // An update before any add stores nothing, so the read still gives an empty string.
        times.update("1", "never added");
        assertEquals("", times.findByMessageTime("1"));
        times.add("1", "2024-05-01 10:00:00");
        times.update("1", "2024-05-02 10:00:00");
        assertEquals("2024-05-02 10:00:00", times.findByMessageTime("1"));
    }
}
