/*
 * Checks both outcomes of the profile presenter. A known code delivers a bean whose name matches
 * the backend record, while an unknown code delivers the refusal bean with a message naming that
 * code. The anonymous view stores whichever callback fires in a field, and waitFor holds the test
 * until that field is set, because the reply arrives asynchronously.
 */
package com.example.android_child;

import static org.junit.Assert.assertEquals;

import com.example.android_child.bean.FFbean;
import com.example.android_child.bean.PersonageidBean;
import com.example.android_child.presenter.personal.Dpersonagepresenter;
import com.example.android_child.view.Personageview;

import org.junit.Test;

public class BackendStandInTest extends BackendTest {

    private PersonageidBean profile;
    private FFbean refusal;

    @Test
    public void profileOfTheSeededChildAndRefusalOfAnUnknownOne() {
        Personageview view = new Personageview() {
            @Override
            public void personageData(PersonageidBean personageidBean) {
                profile = personageidBean;
            }

            @Override
            public void PersonageDataF(FFbean fFbean) {
                refusal = fFbean;
            }
        };
        new Dpersonagepresenter(view).loadDate("K7Q4MB", System.currentTimeMillis() + "");
        waitFor(() -> profile != null);
        assertEquals("王小明", profile.getData().getName());

        // A new presenter with the same view; only refusal changes here, because profile was
        // already set by the first call.
        new Dpersonagepresenter(view).loadDate("ZZZZZZ", System.currentTimeMillis() + "");
        waitFor(() -> refusal != null);
        assertEquals("用户不存在：ZZZZZZ", refusal.getMsg());
    }
}
