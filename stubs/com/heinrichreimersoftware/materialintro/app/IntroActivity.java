// Stand-in for the material-intro library (not served here): an activity that pages through the
// added slides with back and next buttons. Finishing the last slide returns RESULT_OK; back from the
// first slide returns RESULT_CANCELED.
package com.heinrichreimersoftware.materialintro.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.heinrichreimersoftware.materialintro.slide.Slide;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which pages slides in a ViewPager, this stub swaps each slide's fragment
 * into one container with no swipe or animation, and calls onPageSelected on the listeners itself
 * after each swap.
 */
public class IntroActivity extends AppCompatActivity {

    private final List<Slide> slides = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private int position = -1;
    private FrameLayout pageContainer;
    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pageContainer = new FrameLayout(this);
        pageContainer.setId(View.generateViewId());
        root.addView(pageContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        backButton = new Button(this);
        backButton.setText(android.R.string.cancel);
        backButton.setOnClickListener(v -> previousSlide());
        nextButton = new Button(this);
        nextButton.setText(android.R.string.ok);
        nextButton.setOnClickListener(v -> nextSlide());
        buttons.addView(backButton);
        buttons.addView(nextButton);
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (position < 0 && !slides.isEmpty() && !isFinishing()) {
            showSlide(0);
        }
    }

    public void addSlide(Slide slide) {
        slides.add(slide);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Ignores the function argument, while the library uses it to change what the back button
     * does.
     */
    public void setButtonBackFunction(int function) {
    }

    public void setButtonNextFunction(int function) {
    }

    public void setButtonBackVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing here; the library shows or hides its call-to-action button.
     */
    public void setButtonCtaVisible(boolean visible) {
    }

    public void nextSlide() {
        if (position + 1 < slides.size()) {
            showSlide(position + 1);
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void previousSlide() {
        if (position > 0) {
            showSlide(position - 1);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        previousSlide();
    }

    private void showSlide(int newPosition) {
        Slide slide = slides.get(newPosition);
        position = newPosition;
        if (slide.getBackground() != 0) {
            pageContainer.setBackgroundColor(ContextCompat.getColor(this, slide.getBackground()));
        }
        getSupportFragmentManager().beginTransaction()
                .replace(pageContainer.getId(), slide.getFragment())
                .commitNow();
        for (ViewPager.OnPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(newPosition);
        }
    }
}
