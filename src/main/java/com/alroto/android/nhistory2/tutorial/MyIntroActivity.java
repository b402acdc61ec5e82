/*
 * Hosts the onboarding tutorial as a paged intro screen. On creation it asks a TutorialManager
 * which steps are still needed and adds one fragment slide per step, always in the fixed order
 * welcome, notification access, storage permission, dont-kill-my-app, finish. Callers open it
 * through startForResult, which passes a flag that reaches the dont-kill-my-app slide. A page
 * listener tracks the selected position and passes each move to the handlers for entering or
 * leaving the third page. The base context is wrapped with the locale from LocaleManager before
 * creation.
 */
package com.alroto.android.nhistory2.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.FragmentSlide;
import com.heinrichreimersoftware.materialintro.slide.Slide;
import com.heinrichreimersoftware.materialintro.view.FadeableViewPager;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.helpers.AccessibilityChecker;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.language_select.LocaleManager;
import com.alroto.android.nhistory2.tutorial.fragments.DontKillMyAppFragment;
import com.alroto.android.nhistory2.tutorial.fragments.FinishFragment;
import com.alroto.android.nhistory2.tutorial.fragments.NotificationAccessFragment;
import com.alroto.android.nhistory2.tutorial.fragments.StoragePermissionFragment;
import com.alroto.android.nhistory2.tutorial.fragments.WelcomeFragment;

public class MyIntroActivity extends IntroActivity {

    public static final String LOGTAG = "MyIntroActivity";
    /**
     * Request code given to startActivityForResult, so the caller can recognise this activity's
     * result.
     */
    public static final int REQUEST_CODE_INTRO = 1919;

    /**
     * Intent extra key for the flag set by startForResult; read in onCreate.
     */
    private static final String KEY_RAISED_BY_HCHECKER = "_raised_by_hchecker";

    private TutorialManager tutorialManager;
    private AccessibilityChecker accessibilityChecker;

    /**
     * Last selected page index, starting at the first slide; compared with the new index on each
     * page change.
     */
    private int selectedPage = 0;

    /**
     * Read from the launching intent in onCreate and handed to the dont-kill-my-app fragment, so
     * it must be set before that slide is built.
     */
    private boolean raisedByHChecker = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        tutorialManager = new TutorialManager(this);
        accessibilityChecker = new AccessibilityChecker(this);

        // No pending step means nothing to show, so the activity is closed.
        if (tutorialManager.getSlides().size() == 0) {
            finish();
        }

        // A missing extra gives false; any failure reading the intent also falls back to false.
        try {
            raisedByHChecker = getIntent().getBooleanExtra(KEY_RAISED_BY_HCHECKER, false);
        } catch (Exception e) {
            raisedByHChecker = false;
        }

        setFullscreen(true);
        setButtonBackFunction(1);
        setButtonNextFunction(2);
        setButtonBackVisible(true);
        setButtonNextVisible(true);
        setButtonCtaVisible(false);

        setupPageChangeListeners();

        // Slides are added in this fixed sequence, not in the list's own order; when the list
        // holds only DONT_KILL_MY_APP, that fragment is the single slide.
        if (tutorialManager.getSlides().contains(TutorialManager.Slides.WELCOME)) {
            addSlide(createWelcomeSlide());
        }

        if (tutorialManager.getSlides().contains(TutorialManager.Slides.NOTIFICATION_ACCESS)) {
            addSlide(createNotificationAccessSlide());
        }

        if (tutorialManager.getSlides().contains(TutorialManager.Slides.STORAGE_PERMISSION)) {
            addSlide(createStoragePermissionSlide());
        }

        if (tutorialManager.getSlides().contains(TutorialManager.Slides.DONT_KILL_MY_APP)) {
            addSlide(createDontKillMyAppSlide());
        }

        if (tutorialManager.getSlides().contains(TutorialManager.Slides.FINISH)) {
            addSlide(createFinishSlide());
        }
    }

    private void setupPageChangeListeners() {
        addOnPageChangeListener(new FadeableViewPager.OnOverscrollPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPosition) {
                // The old index is passed before selectedPage is updated, so the handler sees both
                // sides of the move.
                handlePositionChanges(selectedPage, newPosition);
                selectedPage = newPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void handlePositionChanges(int oldPos, int newPos) {
        MyLog.d(LOGTAG, "page change " + oldPos + " -> " + newPos);

        // Index 2 is the third slide added; with welcome, notification access and storage slides
        // all present, that is the storage slide.
        if (oldPos == 2) {
            handleStoragePermissionPagePassedInSomeDirection();
        }

        if (newPos == 2) {
            handleStoragePermissionPageEntered();
        }
    }

    private void handleStoragePermissionPageEntered() {
    }

    private void handleStoragePermissionPagePassedInSomeDirection() {
    }

    private Slide createWelcomeSlide() {
        return new FragmentSlide.Builder()
                .background(R.color.tutorialWelcome)
                .backgroundDark(R.color.tutorialWelcomeDark)
                .fragment(new WelcomeFragment())
                .build();
    }

    private Slide createNotificationAccessSlide() {
        return new FragmentSlide.Builder()
                .background(R.color.tutorialNotificationAccess)
                .backgroundDark(R.color.tutorialNotificationAccessDark)
                .fragment(new NotificationAccessFragment())
                .build();
    }

    private Slide createStoragePermissionSlide() {
        return new FragmentSlide.Builder()
                .background(R.color.tutorialPermission)
                .backgroundDark(R.color.tutorialPermissionDark)
                .fragment(new StoragePermissionFragment())
                .build();
    }

    private Slide createFinishSlide() {
        return new FragmentSlide.Builder()
                .background(R.color.tutorialFinish)
                .backgroundDark(R.color.tutorialFinishDark)
                .fragment(new FinishFragment())
                .build();
    }

    /**
     * Unlike the other builders, this one needs raisedByHChecker, which onCreate reads before any
     * slide is added.
     */
    private Slide createDontKillMyAppSlide() {
        return new FragmentSlide.Builder()
                .background(R.color.tutorialDonKillMyApp)
                .backgroundDark(R.color.tutorialDonKillMyAppDark)
                .fragment(new DontKillMyAppFragment(raisedByHChecker))
                .build();
    }

    public static void startForResult(Activity activity) {
        startForResult(activity, false);
    }

    /**
     * The extra is always put, so onCreate receives an explicit value; the caller's
     * onActivityResult gets REQUEST_CODE_INTRO back.
     */
    public static void startForResult(Activity activity, boolean raisedByHChecker) {
        Intent i = new Intent(activity, MyIntroActivity.class);
        i.putExtra(KEY_RAISED_BY_HCHECKER, raisedByHChecker);
        activity.startActivityForResult(i, REQUEST_CODE_INTRO);
    }

    public TutorialManager getTutorialManager() {
        return tutorialManager;
    }

    public AccessibilityChecker getAccessibilityChecker() {
        return accessibilityChecker;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here applies the locale from LocaleManager before any
        // resources or layouts are loaded.
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }
}
