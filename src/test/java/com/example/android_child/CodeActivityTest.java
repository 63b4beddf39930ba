/*
 * Checks the binding screen with child K7Q4MB signed in: it shows that id, puts an 800-pixel-wide
 * bitmap in its image view, and finishes when its back control is tapped.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android_child.activity.Binding.CodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CodeActivityTest extends BackendTest {

    @Test
    public void showsTheStoredIdAndItsQrCode() {
        // The id is stored through Sputils before the activity is built, so the screen finds it
        // when it is set up.
        signIn("K7Q4MB");
        CodeActivity activity = Robolectric.buildActivity(CodeActivity.class).setup().get();
        assertEquals("用户ID：K7Q4MB", ((TextView) activity.findViewById(R.id.mCb_userid)).getText().toString());
        ImageView qr = activity.findViewById(R.id.a);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        // The code image is checked only by its type and its width, not by its content.
        assertEquals(800, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.mLock_Back).performClick();
        assertTrue(activity.isFinishing());
    }
}
