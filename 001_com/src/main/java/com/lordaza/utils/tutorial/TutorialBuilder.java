/*
 * Builds and runs a multi-step tutorial made of showcase overlays. Each add call appends a step's
 * settings to a set of parallel lists at the same index. startTour adds the final runnable and
 * waits for a posted message to pass through each non-null target view in turn. It then builds one
 * ShowcaseView per step, runs the first step's runnable, hides every view but the first and routes
 * each button to advance. advance hides the current view, runs the next index's runnable, and
 * either shows the next view or, after the last step, stops and stores a completion flag that
 * isCompleted reads back.
 */
package com.lordaza.utils.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.lordaza.utils.AppResources;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.Contract;

public class TutorialBuilder {
    private final String logTag = TutorialBuilder.class.getName();

    private Activity activity;
    private String tutorialId;
    /**
     * The per-step lists are kept parallel, so index i describes step i. Only addStepInternal
     * appends to them, except runnables, which receives one extra trailing entry from startTour.
     */
    private List<View> targets = new ArrayList<>();
    private List<ClingDrawer.Shape> shapes = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> bodies = new ArrayList<>();
    /**
     * Entry i runs when step i becomes current, and the last entry runs after the final step is
     * hidden.
     */
    private List<Runnable> runnables = new ArrayList<>();
    private List<ShowcaseView> prebuiltShowcases = new ArrayList<>();

    private List<Boolean> fullWidthFlags = new ArrayList<>();
    private List<Boolean> hideButtonFlags = new ArrayList<>();


    private List<ShowcaseView> showcases = new ArrayList<>();
    private List<Integer> styles = new ArrayList<>();
    private List<Integer> bottomMargins = new ArrayList<>();
    private List<Boolean> showImmediately = new ArrayList<>();

    /**
     * Index of the step currently shown; it reaches the step count after the last advance. running
     * is true from buildShowcases until that last advance.
     */
    private int currentStep;
    private boolean running;

    public TutorialBuilder(Activity activity, String tutorialId) {
        this.activity = activity;
        this.tutorialId = tutorialId;
    }

    /**
     * Reads the flag stored by markCompleted. A tutorial id of "home" uses the key
     * "tutorial_home".
     */
    public static boolean isCompleted(Context context, String tutorialId) {
        return new PreferenceStore(context).getBoolean(buildPrefKey(tutorialId));
    }

    private static void markCompleted(Context context, String tutorialId) {
        new PreferenceStore(context).putBoolean(buildPrefKey(tutorialId), true);
    }

    @NonNull
    @Contract
    private static String buildPrefKey(String tutorialId) {
        return "tutorial_" + tutorialId;
    }

    /**
     * Appends exactly one entry to every per-step list, which keeps all indices aligned.
     */
    private TutorialBuilder addStepInternal(String title, String body, View anchor, ClingDrawer.Shape shape, Boolean fullWidth,  ShowcaseView prebuiltView, boolean hideButton, int style, int margin, boolean showImmediately, Runnable runnable) {
        prebuiltShowcases.add(prebuiltView);
        targets.add(anchor);
        shapes.add(shape);
        runnables.add(runnable);
        titles.add(title);
        bodies.add(body);
        fullWidthFlags.add(fullWidth);
        hideButtonFlags.add(hideButton);
        styles.add(style);
        bottomMargins.add(margin);
        this.showImmediately.add(showImmediately);
        return this;
    }


    public TutorialBuilder addStep(String title, String body, View anchor, ClingDrawer.Shape shape, Boolean fullWidth, boolean hideButton, int style, int margin, boolean showImmediately, Runnable runnable) {
        return addStepInternal(title, body, anchor, shape, fullWidth, null, hideButton, style, margin, showImmediately, runnable);
    }

    /**
     * Uses these defaults: fullWidth null, so the larger view dimension is used; a bottom margin
     * of 0; no showButton call; no runnable.
     */
    public TutorialBuilder addSimpleStep(String title, String body, View anchor, ClingDrawer.Shape shape, boolean hideButton, int style) {
        return addStepInternal(title, body, anchor, shape, null, null, hideButton, style, 0, false, null);
    }


    public TutorialBuilder start() {
        return startTour(null);
    }

    public TutorialBuilder startTour(Runnable postTourRunnable) {
        // With N steps this makes N plus 1 runnables, the count buildShowcases checks for. The
        // post-tour entry may be null.
        runnables.add(postTourRunnable);

        Queue<View> q = new LinkedList<>();
        // Steps without a target, which use the context-sized drawer, are left out of the wait.
        for (View target : targets) {
            if (target != null) {
                q.add(target);
            }
        }

        // wait until every target view has been laid out before building the showcases
        if (!q.isEmpty()) {
            final Queue<View> queue = q;
            // Each run posts itself to the next view's queue, so the showcases are built only
            // after a message has passed through every target's queue in turn. For targets A, B
            // and C, the chain runs A, then B, then C, then builds. ClingDrawer reads the target
            // sizes at build time.
            queue.remove().post(new Runnable() {
                @Override
                public void run() {
                    if (!queue.isEmpty()) {
                        queue.remove().post(this);
                    } else {
                        buildShowcases();
                    }
                }
            });
        } else {
            buildShowcases();
        }

        return this;
    }

    private void buildShowcases() {
        // Resets the step index and marks the tour as running before any showcase exists.
        currentStep = 0;
        running = true;

        for (int i = 0; i < titles.size(); i++) {
            if (prebuiltShowcases.get(i) != null) {
                showcases.add(prebuiltShowcases.get(i));
            } else {
                showcases.add(buildShowcase(titles.get(i), bodies.get(i), targets.get(i), shapes.get(i), fullWidthFlags.get(i), hideButtonFlags.get(i), styles.get(i), bottomMargins.get(i), showImmediately.get(i)));
            }
        }

        //print meaningful error message
        if(runnables.size() != showcases.size() +1){
            throw new RuntimeException("Runnables("+runnables.size()+") need to be one more than views("+showcases.size()+")");
        }

        for (int i = 0; i < showcases.size(); i++) {
            final ShowcaseView showcaseView = showcases.get(i);

            //trigger first in the series
            if(i == 0) {
                // Only step 0's runnable runs here; the runnables for later steps run from advance
                // just before their views are shown.
                Runnable runnable = runnables.get(i);
                if(runnable != null)
                    runnable.run();
            }
            //hide the rest for now (then trigger them as the series progresses)
            else{
                showcaseView.hide();
            }

            // Buttons call advance without an expected step, so a button press always advances the
            // current step.
            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    advance(null);
                }
            });
        }
    }

    /**
     * A non-null expectedCurrentStep lets a caller advance only from that step. For example, on
     * step 1, advance(0) is ignored and advance(1) hides step 1, runs runnables[2] and shows step
     * 2. On the last of three steps, advance runs runnables[3], clears running and saves the flag.
     */
    public void advance(Integer expectedCurrentStep) {
        if (!running) {
            //Ignore click if we aren't running
            return;
        }
        if(expectedCurrentStep != null){
            // The Integer is unboxed here, so the values are compared as numbers rather than as
            // references.
            if(expectedCurrentStep != currentStep){
                //If the expected step is not the current step, ignore click
                return;
            }
        }
        final ShowcaseView showcaseView = showcases.get(currentStep);
        showcaseView.hide();

        // The next step's runnable runs before that step's view is shown.
        Runnable runnable = runnables.get(currentStep +1);
        if(runnable != null)
            runnable.run();

        if((currentStep + 1) < showcases.size()) {
            showcases.get(currentStep + 1).show();
        }
        else{
            running = false;
            markCompleted(activity, tutorialId);
        }

        // The index also moves past the last step; from then on the cleared running flag blocks
        // further calls.
        currentStep++;

    }

    //anchor could be null!!!
    private ShowcaseView buildShowcase(String title, String body, View anchor, ClingDrawer.Shape shape, Boolean filWidth, boolean hideNextButton, int style, int margin, boolean show) {
        // Every step gets the custom showcase theme, a title paint and a replacement OK button.
        ShowcaseView.Builder builder =
                new ShowcaseView.Builder(activity)
                .setContentText(body)
                .setStyle(AppResources.style.CustomShowcaseTheme)
                        .setContentTitlePaint(createTextPaint())
                                .setContentTitle(title)
                                .replaceEndButton(createNextButton());

        // The hideNextButton flag only decides whether blockAllTouches is called; it is called
        // only when the flag is false.
        if(!hideNextButton){
            builder.blockAllTouches();
        }

        // Without an anchor the drawer is sized from the dimension resource, and no target is set.
        if(anchor == null) {
            builder.setShowcaseDrawer(new ClingDrawer(activity));
        }
        else{
            builder
                .setShowcaseDrawer(new ClingDrawer(anchor, shape, filWidth))
                .setTarget(new ViewTarget(anchor));
        }
        ShowcaseView view = builder.build();
        // The step's own style is applied to the built view, after the builder's theme.
        view.setStyle(style);

        int sideMargins = CommonUtils.dpToPx(view.getContext(), 12);
        RelativeLayout.LayoutParams buttonLayout =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Pins the button to the bottom right with 12dp margins, adding the step's margin in dp to
        // the bottom one; a margin of 20 gives 32dp at the bottom.
        buttonLayout.setMargins(sideMargins, sideMargins, sideMargins, CommonUtils.dpToPx(view.getContext(), margin) + sideMargins);
        view.setButtonPosition(buttonLayout);

        // showButton is called only for steps added with the showImmediately flag set.
        if(show) {
            view.showButton();
        }
        return view;
    }

    private Button createNextButton(){
        AppCompatButton button = new AppCompatButton(activity);
        CmsThemeHelper.tintAppCompatButton(button);
        button.setText(AppResources.string.ok);

        button.setTextColor(CmsThemeHelper.getThemeColor(activity, 15));
        button.setActivated(true);
        return button;
    }

    private TextPaint createTextPaint() {
        TextPaint paint = new TextPaint();
        // The title colour blends theme colour 1 with white at 0.5, and the text size of 50 is in
        // pixels.
        int color = CmsThemeHelper.blendColor(activity, 1, "#FFFFFF", 0.5f);
        paint.setColor(color);
        paint.setTextSize(50f);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        return paint;
    }

    public boolean isRunning() {
        return running;
    }
}
