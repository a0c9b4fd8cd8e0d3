/*
 * Drives the classroom screens against a fresh in-process MomServer, signed in as one seeded
 * phone: the lesson list for one type, a lesson's detail by id, and the lessons the user is
 * enrolled in. Checks read both the views and the server's lessons and lessonComments tables, and
 * they poll with waitFor wherever a server answer has to arrive first.
 */
package com.zenvanix.mom.ui.classroom;

import static com.zenvanix.mom.Screens.start;
import static com.zenvanix.mom.Screens.text;
import static com.zenvanix.mom.Screens.texts;

import static com.zenvanix.mom.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvanix.mom.R;
import com.zenvanix.mom.Screens;
import com.zenvanix.mom.ui.classroom.fragment.ClassroomListFragment;
import com.zenvanix.mom.view.MediaPlayerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MomServer;

/** The classroom: lessons of a type, a lesson's detail and my lessons. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {
    private MomServer server;

    @Before
    public void setUp() {
        server = MomServer.start();
        Screens.signIn(server, "13800000001");
    }




    private JsonObject lesson(int id) {
        // Ids are matched as text; each call looks the lesson up again, so a check after a tap
        // sees what the server wrote.
        return server.store().find("lessons", "id", "" + id);
    }

    @Test
    public void lessonsOfOneTypeOpenTheirDetail() throws Exception {
        // ClassroomFragment (ui/main), its host, is not in the build yet: a plain activity holds it
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view and its request for type "1" exist
        // before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ClassroomListFragment.newInstance("1")).commitNow();
        waitFor(() -> texts(host).contains("母乳喂养的正确姿势"));

        // Each row shows a price label and an enrolment count: one free lesson with one enrolment
        // and one paid lesson with none; a lesson outside type "1" is not listed.
        assertTrue(texts(host).containsAll(Arrays.asList("新生儿洗澡全攻略", "免费", "1人报名", "付费", "0人报名")));
        assertFalse(texts(host).contains("产后盆底肌修复"));
        ((RecyclerView) host.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 opens lesson 2, whose id travels as the string extra "lessonId".
        assertEquals("2", detail.getStringExtra("lessonId"));
    }

    @Test
    public void lessonDetailPlaysItsMediaEnrolsCancelsAndComments() throws Exception {
        final ClassDetailActivity screen = start(ClassDetailActivity.class, ClassDetailActivity.newInstance(RuntimeEnvironment.getApplication(), "2"));
        waitFor(() -> "母乳喂养的正确姿势".equals(text(screen, R.id.tvTitle)));
        // A paid price is shown with a currency sign, and the enrolment count is shown as a label
        // followed by the number.
        assertEquals("￥19.9", text(screen, R.id.tvPrice));
        assertEquals("报名人数0", text(screen, R.id.tvEnrollNum));
        assertEquals("http://media.example/lessons/feed.mp3", ((MediaPlayerView) screen.findViewById(R.id.playView)).getCurrentUrl());

        // Enrolling flips the button to cancel and adds this user to the lesson's applies; a
        // second tap removes the user and flips the button back.
        screen.findViewById(R.id.tvEnroll).performClick();
        waitFor(() -> "取消报名".equals(text(screen, R.id.tvEnroll)));
        assertEquals("[1]", lesson(2).getAsJsonArray("applies").toString());
        screen.findViewById(R.id.tvEnroll).performClick();
        waitFor(() -> "报名".equals(text(screen, R.id.tvEnroll)));
        assertEquals("[]", lesson(2).getAsJsonArray("applies").toString());

        ((EditText) screen.findViewById(R.id.et_comment)).setText("什么时候开课？");
        screen.findViewById(R.id.tv_send).performClick();
        waitFor(() -> Screens.visibleTexts(screen.findViewById(R.id.recycler)).contains("什么时候开课？"));
        // The comment is stored at index 0 of the table and tagged with lesson 2.
        assertEquals(2, server.store().table("lessonComments").get(0).get("lessonId").getAsInt());
    }

    @Test
    public void aFreeLessonImEnrolledInShowsSo() throws Exception {
        final ClassDetailActivity screen = start(ClassDetailActivity.class, ClassDetailActivity.newInstance(RuntimeEnvironment.getApplication(), "1"));
        waitFor(() -> "新生儿洗澡全攻略".equals(text(screen, R.id.tvTitle)));

        assertEquals("免费", text(screen, R.id.tvPrice));
        // The seed already has this user enrolled in lesson 1, so the button opens on cancel; the
        // lesson's seeded comment is listed too.
        assertEquals("取消报名", text(screen, R.id.tvEnroll));
        assertTrue(texts(screen).contains("讲得很细致，学会了"));
    }

    @Test
    public void myLessonsAreTheOnesImEnrolledIn() throws Exception {
        final MyLessonActivity screen = start(MyLessonActivity.class, MyLessonActivity.newInstance(RuntimeEnvironment.getApplication()));
        waitFor(() -> texts(screen).contains("新生儿洗澡全攻略"));

        // Only lesson 1, the one this user is enrolled in, is listed, without its price label; its
        // row still opens the detail by id.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertFalse("the status is hidden", texts(screen).contains("免费"));
        ((RecyclerView) screen.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("lessonId"));
    }
}
