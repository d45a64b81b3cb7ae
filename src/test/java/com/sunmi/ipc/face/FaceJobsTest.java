/*
 * Drives the face-library screens (group list, face list, photo upload and face detail) in
 * Robolectric against a local CloudServer whose face and group records IpcRoutes holds. Each test
 * checks both what the screens show and what those records become. One server is started for the
 * whole class and stopped after it. Before each test the server and IpcRoutes are reset and a
 * session is signed in, so every test starts from the same shop 11 data. Tests build activities
 * through the generated intent builders, wait for asynchronous loads with CloudSession.await, and
 * close each activity through pause, stop and destroy.
 */
package com.sunmi.ipc.face;

import static com.sunmi.ipc.view.activity.IpcScreens.awaitStarted;
import static com.sunmi.ipc.view.activity.IpcScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunmi.ipc.R;
import com.sunmi.ipc.face.model.Face;
import com.sunmi.ipc.face.model.FaceGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cloud.CloudServer;
import cloud.IpcRoutes;
import sunmi.common.CloudSession;

/**
 * The face library through the real screens against the cloud stand-in (cloud.IpcRoutes):
 * shop 11 has "Regular customers" (Anna, Ben; room for 3) and "Staff".
 */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {

    private static CloudServer cloud;
    /**
     * Rebuilt for each test so no test sees another's changes; it has group_id 1, count 2 and
     * capacity 3, which leaves room for one more face.
     */
    private FaceGroup regulars;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Both resets come before signing in, so groups created or faces moved or deleted by an
        // earlier test do not carry over.
        cloud.reset();
        IpcRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lin's company");
        // Gson fills the group from the same keys the server's records use, so the screens given
        // this object agree with what the server lists.
        regulars = new Gson().fromJson("{\"group_id\":1,\"name\":\"Regular customers\",\"count\":2,\"capacity\":3}",
                FaceGroup.class);
    }

    @Test
    public void groupsAreListedAndCreated() {
        // mShopId(11) selects the shop whose groups the server holds; setup() runs create, start
        // and resume before visible() attaches the window.
        ActivityController<FaceGroupListActivity_> c = Robolectric.buildActivity(FaceGroupListActivity_.class,
                FaceGroupListActivity_.intent(RuntimeEnvironment.getApplication()).mShopId(11).get()).setup().visible();
        FaceGroupListActivity_ a = c.get();
        // The list loads asynchronously, so rows are read only after both groups have arrived; a
        // row's text joins the name with count/capacity, here 2/3.
        CloudSession.await(() -> a.mRvGroupList.getAdapter().getItemCount() == 2);
        assertEquals("Regular customers (2/3)", row(a.mRvGroupList, 0).getText().toString());

        a.findViewById(R.id.tv_face_group_create).performClick();
        // The create click opens the common input dialog, which confirmInput finds as the latest
        // dialog.
        confirmInput("VIP");
        CloudSession.await(() -> a.mRvGroupList.getAdapter().getItemCount() == 3);
        // the same name again is refused
        a.findViewById(R.id.tv_face_group_create).performClick();
        confirmInput("VIP");
        // A refused duplicate is reported only by a toast, so the test waits for that text and
        // then checks the list still has 3 groups.
        CloudSession.await(() -> a.getString(R.string.face_group_create_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, a.mRvGroupList.getAdapter().getItemCount());
        c.pause().stop().destroy();
    }

    @Test
    public void facesAreSearchedMovedAndDeleted() {
        ActivityController<FaceListActivity_> c = openList();
        FaceListActivity_ a = c.get();
        // Typing filters the list: "Ann" matches one of the two faces, and clearing the text
        // brings both back.
        a.mEtSearch.setText("Ann");
        CloudSession.await(() -> a.mRvFaceList.getAdapter().getItemCount() == 1);
        a.mEtSearch.setText("");
        CloudSession.await(() -> a.mRvFaceList.getAdapter().getItemCount() == 2);

        // long press chooses Anna, move her to Staff
        row(a.mRvFaceList, 0).performLongClick();
        // A long press enters selection mode, which shows the bar holding the move and delete
        // actions.
        assertEquals(View.VISIBLE, a.mLayoutSelected.getVisibility());
        a.mTvSelectedMove.performClick();
        // The move dialog appears only after its group list loads, so the wait covers both
        // creation and showing.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // find takes the first RecyclerView in the dialog's view tree; its row 0 is "Staff", which
        // the server then records as group_id 2.
        RecyclerView groups = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Staff", row(groups, 0).getText().toString());
        row(groups, 0).performClick();
        // The move counts as done only when the server record has the new group and the list has
        // dropped the moved face.
        CloudSession.await(() -> IpcRoutes.face(1).get("group_id").getAsInt() == 2
                && a.mRvFaceList.getAdapter().getItemCount() == 1);

        // then delete Ben
        row(a.mRvFaceList, 0).performLongClick();
        a.mTvSelectedDelete.performClick();
        // Delete asks for confirmation first; the confirm button comes from the common library's
        // dialog layout.
        ShadowDialog.getLatestDialog().findViewById(com.commonlibrary.R.id.btn_dialog_confirm).performClick();
        // A null record means the server removed the face; after that the selection bar must hide
        // again.
        CloudSession.await(() -> IpcRoutes.face(2) == null && a.mRvFaceList.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, a.mLayoutSelected.getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void onePickedPhotoIsAddedAsAFace() throws Exception {
        ActivityController<FaceListActivity_> c = openList();
        FaceListActivity_ a = c.get();
        // The title bar's right text starts the system picker for a result rather than a screen of
        // the app.
        a.mTitleBar.getRightTextView().performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A single photo comes back as the intent's data URI and is added straight away, without
        // the upload screen, taking the list and group 1 from 2 to 3 faces.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("one")));
        CloudSession.await(() -> a.mRvFaceList.getAdapter().getItemCount() == 3);
        assertEquals(3, countIn(1));
        c.pause().stop().destroy();
    }

    @Test
    public void severalPhotosAreUploadedUpToTheGroupsRoom() throws Exception {
        ActivityController<FaceListActivity_> c = openList();
        FaceListActivity_ a = c.get();
        // Narrowing the list to one row first does not change the room passed on below, which
        // stays at 1, the same as capacity 3 minus count 2 in regulars.
        a.mEtSearch.setText("Ann");
        CloudSession.await(() -> a.mRvFaceList.getAdapter().getItemCount() == 1);
        a.mTitleBar.getRightTextView().performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Several picked photos come back as ClipData items instead of a data URI, which takes the
        // upload-screen path.
        ClipData clip = ClipData.newRawUri("photos", photo("a"));
        clip.addItem(new ClipData.Item(photo("b")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        // awaitStarted only returns the intent that was started; the test then builds the upload
        // activity from it itself.
        Intent upload = awaitStarted(FaceUploadActivity_.class);
        assertEquals(1, upload.getIntExtra(FaceUploadActivity_.M_REMAIN_EXTRA, -1));

        ActivityController<FaceUploadActivity_> u = Robolectric.buildActivity(FaceUploadActivity_.class, upload)
                .setup().visible();
        FaceUploadActivity_ up = u.get();
        // the group has room for one: only the first is sent
        assertEquals(1, up.mRvFaceList.getAdapter().getItemCount());
        // The server's count for group 1 rising from 2 to 3 shows that exactly the listed photo
        // reached it.
        CloudSession.await(() -> countIn(1) == 3);
        CloudSession.await(() -> row(up.mRvFaceList, 0).getText().toString().endsWith("Added"));
        // The upload screen is closed before the list that started it, in the reverse order of
        // opening.
        u.pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void faceDetailsAreEditedAndHistoryOpens() {
        // The face is read from the server's own record, so the detail screen starts from the
        // values the server holds.
        Face anna = new Gson().fromJson(IpcRoutes.face(1), Face.class);
        ActivityController<FaceDetailActivity_> c = Robolectric.buildActivity(FaceDetailActivity_.class,
                FaceDetailActivity_.intent(RuntimeEnvironment.getApplication()).mShopId(11).mFace(anna)
                        .mFaceGroup(regulars).get()).setup().visible();
        FaceDetailActivity_ a = c.get();
        assertEquals("Anna", a.silFaceName.getEndContent().toString());
        assertEquals("Female", a.silFaceSex.getEndContent().toString());
        assertEquals("12", a.silFaceEnterShopNum.getEndContent().toString());

        a.silFaceName.performClick();
        confirmInput("Anna Lee");
        // The row changes only after the server accepts the new name, so the wait comes before the
        // record is checked.
        CloudSession.await(() -> "Anna Lee".contentEquals(a.silFaceName.getEndContent()));
        assertEquals("Anna Lee", IpcRoutes.face(1).get("name").getAsString());

        a.silFaceSex.performClick();
        // The sex picker is a dialog with a list; its row 0 sets gender to Face.GENDER_MALE on the
        // server and "Male" on screen.
        RecyclerView sexes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        row(sexes, 0).performClick();
        CloudSession.await(() -> "Male".contentEquals(a.silFaceSex.getEndContent()));
        assertEquals(Face.GENDER_MALE, IpcRoutes.face(1).get("gender").getAsInt());

        a.silFaceEnterShopTimeList.performClick();
        // The arrival history opens without a result; building it from that intent and running its
        // lifecycle shows it can start with the extras it is given.
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(FaceHistoryArrivalActivity.class.getName(), history.getComponent().getClassName());
        Robolectric.buildActivity(FaceHistoryArrivalActivity.class, history).setup().pause().stop().destroy();
        c.pause().stop().destroy();
    }

    @Test
    public void aFailedEditKeepsTheOldValue() {
        // The face is copied before its server record's face_id is changed to 999, so the screen
        // sends the old id and the edit fails.
        Face gone = new Gson().fromJson(IpcRoutes.face(2), Face.class);
        IpcRoutes.face(2).addProperty("face_id", 999);
        ActivityController<FaceDetailActivity_> c = Robolectric.buildActivity(FaceDetailActivity_.class,
                FaceDetailActivity_.intent(RuntimeEnvironment.getApplication()).mShopId(11).mFace(gone)
                        .mFaceGroup(regulars).get()).setup().visible();
        FaceDetailActivity_ a = c.get();
        a.silFaceAge.performClick();
        confirmInput("50");
        CloudSession.await(() -> a.getString(R.string.tip_set_fail).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the row must still show the age it had before, 41, not the typed 50.
        assertEquals("41", a.silFaceAge.getEndContent().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void anAgeTooLongForANumberKeepsTheDialogOpen() {
        Face anna = new Gson().fromJson(IpcRoutes.face(1), Face.class);
        ActivityController<FaceDetailActivity_> c = Robolectric.buildActivity(FaceDetailActivity_.class,
                FaceDetailActivity_.intent(RuntimeEnvironment.getApplication()).mShopId(11).mFace(anna)
                        .mFaceGroup(regulars).get()).setup().visible();
        FaceDetailActivity_ a = c.get();
        a.silFaceAge.performClick();
        // Eleven digits exceed the int maximum of 2147483647, so the value is refused and the
        // dialog stays open; the next confirmInput reuses that same dialog.
        confirmInput("99999999999");
        // the dialog stays for a value that fits
        confirmInput("42");
        CloudSession.await(() -> "42".contentEquals(a.silFaceAge.getEndContent()));
        // The server record holds 42 as an int, showing that only the value that fits was sent.
        assertEquals(42, IpcRoutes.face(1).get("age").getAsInt());
        c.pause().stop().destroy();
    }

    /**
     * Waits until the group's two faces are listed, so every caller starts from a loaded list.
     */
    private ActivityController<FaceListActivity_> openList() {
        ActivityController<FaceListActivity_> c = Robolectric.buildActivity(FaceListActivity_.class,
                FaceListActivity_.intent(RuntimeEnvironment.getApplication()).mShopId(11).mFaceGroup(regulars).get())
                .setup().visible();
        CloudSession.await(() -> c.get().mRvFaceList.getAdapter().getItemCount() == 2);
        return c;
    }

    private static int countIn(int groupId) {
        // Reads the server's face count for the group, not the screen's, so it shows what was
        // really stored.
        return IpcRoutes.faceCount(groupId);
    }

    private static void confirmInput(String text) {
        // Takes the most recent dialog and assumes it uses the common input layout; if it does
        // not, findViewById returns null and the cast or setText fails.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.commonlibrary.R.id.et_input)).setText(text);
        input.findViewById(com.commonlibrary.R.id.btn_input_confirm).performClick();
    }

    /** A small JPEG in the app's files, as the picker would hand it out. */
    private static Uri photo(String name) throws Exception {
        // Each call writes "<name>.jpg" in the app's files directory and overwrites any file
        // already there.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        // The 64x48 bitmap is blank; it only needs to be a real JPEG the app can decode.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    private static TextView row(RecyclerView rv, int position) {
        // Forces a layout pass so the view holder exists; without it
        // findViewHolderForAdapterPosition returns null and the next line throws.
        layout(rv);
        // The item view itself is cast to TextView, so this helper only works for lists whose rows
        // are bare text views.
        return (TextView) rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches depth first in child order and returns the first RecyclerView it meets, or null if
     * none is found; leaves that are not a ViewGroup end the loop at once.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }
}
