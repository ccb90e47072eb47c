package com.soldetec.business.walk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bubu.qingsong.R;
import com.soldetec.business.common.balance.BalanceManager;
import com.soldetec.business.walk.view.widget.StepRewardRedPacket;
import com.soldetec.common.view.galleryrecyclerview.GalleryRecyclerView;
import com.soldetec.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.WalkRoutes;

/**
 * The stage reward screen, opened as the home page opens it, loads the stages into its
 * gallery; the red packet of a reached stage claims its coins (server and balance) and then
 * offers the video-doubled claim.
 */
public class StepRewardActivityTest extends AppTestBase {

    @Test
    public void reachedStageIsClaimed() {
        State.User user = logInAsTargetUser();
        WalkRoutes.Walk walk = WalkRoutes.walk(user);
        WalkRoutes.setSteps(walk, 600);
        long before = user.coins;
        Application app = RuntimeEnvironment.getApplication();

        StepRewardActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        StepRewardActivity screen = Robolectric.buildActivity(StepRewardActivity.class, started).setup().get();
        GalleryRecyclerView gallery = screen.findViewById(com.soldetec.wanduoduo.R.id.recyclerView);
        waitFor(() -> gallery.getAdapter().getItemCount() == 5, 10000);

        // The gallery settles on the next stage; the user swipes back to the first.
        advance(2000);
        gallery.smoothScrollToPosition(0);
        StepRewardRedPacket packet = screen.findViewById(com.soldetec.wanduoduo.R.id.iv_btn);
        advance(2000);
        packet.performClick();
        waitFor(() -> walk.got[0] == 1, 10000);
        assertEquals(before + WalkRoutes.STAGE_GOLD[0], user.coins);
        waitFor(() -> BalanceManager.getInstance().getBalance() == user.coins, 10000);
        waitFor(() -> packet.findViewById(R.id.zi).getVisibility() == View.VISIBLE, 10000);
    }
}
