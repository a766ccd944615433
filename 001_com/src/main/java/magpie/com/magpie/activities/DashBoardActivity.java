/*
 * Runs the main dashboard screen: a looping carousel and a grid of the services in the stored user
 * model, three summary tiles for tasks, statistics and messages, a profile-completeness bar, and a
 * navigation drawer that swaps menu fragments into a frame. onCreate finds, fills and themes the
 * views. onStart and onResume refresh the tiles and start the speech features, and onStop stops
 * those features again unless speech is enabled in settings. Preferences carry state between
 * launches: the selected carousel page, a refresh flag that rebuilds services and theme on start,
 * and paused-process flags that bring up a resume dialog. Drawer choices flow through
 * onNavItemSelected, viewChange and showFragment, where pendingMenuItem and currentFragment let
 * unsaved changes interrupt navigation and back presses.
 */
package magpie.com.magpie.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.lordaza.utils.ActivityRouter;
import com.lordaza.utils.AppConstants;
import com.lordaza.utils.CommonUtils;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.ToastUtils;
import com.lordaza.utils.UtilsResources;
import com.lordaza.utils.account.UnsavedChangesFragment;
import com.lordaza.utils.activity.MessagesActivity;
import com.lordaza.utils.activity.StatisticsActivity;
import com.lordaza.utils.callbacks.AsyncResultCallback;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.config.AppConfig;
import com.lordaza.utils.datastore.ApiRequestHandler;
import com.lordaza.utils.gestures.SwipeGestureListener;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.model.EmailModel;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.UserDetailsModel.Data.Services;
import com.lordaza.utils.module.ServiceOpener;
import com.lordaza.utils.permissions.PermissionHelper;
import com.lordaza.utils.tasks.TasksActivity;
import com.lordaza.utils.image.CmsThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import magpie.com.magpie.AppResources;
import magpie.com.magpie.adapters.ServicesAdapter;
import magpie.com.magpie.customView.MultiViewPager;
import magpie.com.magpie.menuFragments.CarouselPageFragment;
import magpie.com.magpie.menuFragments.DevOptionsFragment;
import magpie.com.magpie.menuFragments.EthosFragment;
import magpie.com.magpie.menuFragments.HelpFragment;
import magpie.com.magpie.menuFragments.MenuFragmentUtils;
import magpie.com.magpie.menuFragments.MyServicesFragment;
import magpie.com.magpie.menuFragments.SubscriptionFragment;
import magpie.com.magpie.services.personalDetails.PersonalDetailsFragment;
import magpie.com.magpie.signup.LoginActivity;
import magpie.com.magpie.sns.AwsMobileClient;
import magpie.com.magpie.utilities.AppUpdateChecker;
import magpie.com.magpie.utilities.BroadcastCommandReceiver;
import magpie.com.magpie.utilities.PhoneInsuranceForm;
import magpie.com.magpie.utilities.ServiceOpenerUtil;
import magpie.com.magpie.utilities.TermsAndConditionsHelper;
import magpie.com.magpie.webservice.LMWebService;

import org.json.JSONException;

public class DashBoardActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = DashBoardActivity.class.getName();

    private RelativeLayout serviceContainerParent;
	private PreferenceStore prefs;
	private PercentRelativeLayout dashboardItems;
	private MultiViewPager carouselPager;
	private FragmentManager fragmentManager;
	private GridView servicesGrid;
	/**
	 * Smallest scale a carousel page shrinks to as it slides away from the centre. The page
	 * transformer in setupViews also uses it to map scale to opacity.
	 */
	final float minScale = 0.85f;
	/**
	 * Opacity of a page at minScale. A centred page, at scale 1, gets twice this, 0.5 + 0.5 = 1.0.
	 */
	final float alphaBase = 0.5f;
	private ProgressBar profileProgressBar;
	private TextView progressTextView;
	private PercentRelativeLayout tasksLayout;
	private PercentRelativeLayout statisticsLayout;
	private PercentRelativeLayout messagesLayout;
	private ImageView tasksImageView;
	private ImageView statisticsImageView;
	private ImageView messagesImageView;
	private TextView tasksTitleView;
	private TextView tasksSubtitleView;
	private TextView tasksBadgeView;
	private TextView statisticsTitleView;
	private TextView statisticsSubtitleView;
	private TextView statisticsBadgeView;
	private TextView messagesTitleView;
	private TextView messagesSubtitleView;
	private TextView messagesBadgeView;
	private TextView seeAllTextView;
	private TextView seeLessTextView;
	private RelativeLayout seeLessLayout;
    /**
     * Drawer item chosen but not yet acted on. onNavItemSelected sets it and viewChange reads it
     * and then clears it. It stays set while an unsaved-changes dialog is waiting. When it is
     * null, viewChange pops the top fragment instead of opening one.
     */
    private MenuItem pendingMenuItem;
    /**
     * Fragment last passed to showFragment, set back to null by every pop in this class.
     * Navigation and back presses check it for unsaved changes, and the save button of the
     * unsaved-changes dialog casts it to UnsavedChangesFragment.
     */
    private Fragment currentFragment;
    /**
     * Manual performance traces that are started and stopped around onCreate and setupCarousel,
     * next to the annotation-based traces on the same methods.
     */
    private Trace onCreateTrace;
    private Trace setupCarouselTrace;

    @AddTrace(name = "DashboardActivity.onCreate")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		onCreateTrace = FirebasePerformance.getInstance().newTrace("DashboardActivity - onCreate - Trace");
		onCreateTrace.start();

        super.onCreate(savedInstanceState);

        // The layout must be in place before any step below looks up its views.
        setContentViewWithNavigationView(AppResources.LayoutIds.magpie_com_magpie_dashboard_layout);

		// Later steps read and write this store: showResumeDialog, setupCarousel, the carousel
		// page listener, onResume and refreshIfRequired.
		prefs = new PreferenceStore(this);

        // Standalone builds skip the update check. They also skip the mobile client setup in
        // initSns and lose the logout row in setupViews.
        if (!AppConfig.isStandalone) new AppUpdateChecker(this).checkForUpdate();

        // Runs once per installation, guarded by a stored flag; see recordFirstLaunch.
        recordFirstLaunch();

        setupActionBar(null, false, true, true);

        new TermsAndConditionsHelper(this).checkTermsAndConditions();

        // Starts loading tasks. The callbacks report the outcome on the tasks tile through
        // clearTasksError or showTasksError.
        setupTasks();

        // setupViews assigns the fields that styleViews themes, so the two must run in this order.
        // onResume also depends on the tile fields being set here.
        setupViews();
        styleViews();
        setupNavigationHeader();
		initSns();
		new PhoneInsuranceForm().submitDetailsIfNeeded(this);
		// Shows the resume dialog only when a paused process is recorded; see showResumeDialog.
		showResumeDialog();
		syncEmailData();

		// Debug builds only: swipes on the toolbar open the settings activity (right), toggle the
		// feature flags (left) or run the service opener (down).
		if (AppConfig.isDebug) {
            commonToolbar.setOnTouchListener(new SwipeGestureListener(this, false) {
                @Override
                public void onSwipeRight() {
                    Class settingsActivity = ActivityRouter.getSettingsActivity();
                    if (settingsActivity != null) {
                        startActivity(new Intent(DashBoardActivity.this, settingsActivity));
                    }
                }

                @Override
                public void onSwipeLeft() {
                    // The flag is static and shared app-wide, so flipping it affects every screen
                    // until the process ends or it is flipped back. The toast reports the new
                    // disabled state.
                    AppConstants.FeatureFlags.enabled = !AppConstants.FeatureFlags.enabled;
                    displayNotPileableToast("C&D Features Disabled: " + !AppConstants.FeatureFlags.enabled,
                        Toast.LENGTH_SHORT);
                }

                @Override
                public void onSwipeDown() {
                    // The opener class is created by reflection. Any exception, for example from a
                    // class without an accessible no-argument constructor, is logged without
                    // crashing.
                    Class serviceOpener = ActivityRouter.getServiceOpenerClass(true);
                    if (serviceOpener != null) {
                        try {
                            ((ServiceOpener) serviceOpener.newInstance()).open(DashBoardActivity.this, null);
                        } catch (Exception e) {
                            Logger2.logException(TAG, e, false);
                        }
                    }
                }
            });
        }

		onCreateTrace.stop();
	}

	/**
	 * Also called again from the tasks tile's retry click set up in showTasksError, so each failed
	 * load can be retried any number of times.
	 */
	protected void setupTasks() {
        TasksActivity.loadTasks(this, new ResponseCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                clearTasksError();
            }

            @Override
            public void onError(VolleyError e) throws JSONException {
                super.onError(e);
                showTasksError();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that analytics sees matching start and stop
        // events for this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // Rebuilding here, rather than in onResume, means a refresh flag set while another screen
        // was on top is applied as soon as the dashboard becomes visible again.
        refreshIfRequired();
		// Re-run on each start because onStop may have stopped the speech service and the command
		// receiver.
		initSpeechCommand();
    }

	@Override
	protected void onResume() {
		super.onResume();

		// The tile refresh only runs for a logged-in user without a pending forced logout.
		// Otherwise the tiles keep whatever they showed before.
		if (prefs.getBoolean("isUserLoggedIn") &&
		    !prefs.getBoolean("mustLogOut")) {
			loadTaskProgress();

			// The count appears on the statistics badge. INVISIBLE rather than GONE keeps the
			// badge's space in the layout, so the tile does not shift when the count drops to
			// zero.
			int broken = StatisticsActivity.getNoneCount();
			statisticsBadgeView.setText(String.valueOf(broken));
			if (broken > 0) {
				statisticsBadgeView.setVisibility(View.VISIBLE);
            } else {
				statisticsBadgeView.setVisibility(View.INVISIBLE);
            }
			statisticsSubtitleView.setText(StatisticsActivity.getNoneText(this));

            UserDetailsModel.Data.BusinessPartner businessPartner = UserDetailsModel.get(this).getData().getBusinessPartner();
            int[] messageCounts = MessagesActivity.getMessageCounts(this);
            // When the first count is zero, the welcome title and message from the business
            // partner are saved as a message and the badge shows 1. Otherwise a positive second
            // count is shown on the badge, and zero hides it.
            if (messageCounts[0] == 0) {
                MessagesActivity.saveMessage(this,
                    businessPartner.getWelcomeTitle(),
                    businessPartner.getWelcomeMessage()
                );
                messagesBadgeView.setText("1");
                messagesBadgeView.setVisibility(View.VISIBLE);
            } else if (messageCounts[1] > 0) {
                messagesBadgeView.setText(String.valueOf(messageCounts[1]));
                messagesBadgeView.setVisibility(View.VISIBLE);
            } else {
                messagesBadgeView.setVisibility(View.INVISIBLE);
            }
            // The summary array holds the title text at index 0 and the subtitle text at index 1.
            messagesTitleView.setText(MessagesActivity.getUnreadSummary(this)[0]);
            messagesSubtitleView.setText(MessagesActivity.getUnreadSummary(this)[1]);

            // Reloads the branded logo image without a target view. setupNavigationHeader makes
            // the same request but binds the image to the drawer header.
            if (CmsThemeHelper.isBrandingLoaded() && AppConfig.appFlavor.equals("lifemanager")) {
                ApiRequestHandler cmsRequest;
                cmsRequest = new ApiRequestHandler(this);
                cmsRequest.setUrl(CmsThemeHelper.getImageUrl(this, 1));
                cmsRequest.loadImage("image_logo_main.png", false, false, null);
            }
        }
    }

    @Override
    protected void onStop() {
		// The speech service and command receiver are kept running past onStop only when speech is
		// enabled in settings. Otherwise both are stopped here, and initSpeechCommand restarts
		// them on the next onStart.
		if (!MenuFragmentUtils.isSpeechEnabled(this)) {
			Class serviceClass = ActivityRouter.getSpeechServiceClass();
			if (serviceClass != null) {
				stopService(new Intent(this, serviceClass));
				BroadcastCommandReceiver.stopCommandService(this);
			}
		}
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
    }

	private void showResumeDialog() {
		// The dialog needs both the lost-wallet service and at least one paused marker: a stored
		// paused value or a true paused-insurance flag.
		if (UserDetailsModel.hasService(this, "serviceLostWalletKey") &&
		    (prefs.getString("SHARED_PREF_EC_PAUSED") != null || prefs.getBoolean("SHARED_PREF_INSURANCE_PAUSED"))) {

			final Class resumeClass = ActivityRouter.getResumeProcessActivity();
			if (resumeClass != null) {
				final android.support.v7.app.AlertDialog dialog = new DialogBuilder(this)
					.setTitle(AppResources.StringIds.magpie_com_magpie_resume_process)
					.setMessage(AppResources.StringIds.magpie_com_magpie_resume_process_message)
					.setPositiveButton(AppResources.StringIds.com_lordaza_utils_resume)
					.setNegativeButton(AppResources.StringIds.com_lordaza_utils_discard)
					.createDialog(new CustomDialogInterface() {
						@Override
						public void onPositive() {
							// Resume opens the routed activity and leaves the paused markers in
							// place. Only discard clears them.
							startActivity(new Intent(DashBoardActivity.this,
								resumeClass));
						}

						@Override
						public void onNegative() {
							// Discard removes both paused markers and the stored reference number,
							// so the dialog does not come back on the next launch.
							prefs.remove("SHARED_PREF_EC_PAUSED");
							prefs.remove("SHARED_PREF_EC_REF_NUMBER");
							prefs.remove("SHARED_PREF_INSURANCE_PAUSED");
						}

						@Override
						public void onNeutral() {

						}
					}, null);

				// Button tinting waits for the show listener because an AlertDialog creates its
				// buttons only when it is shown.
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface di) {
						CmsThemeHelper.tintDialogButtons(dialog, Color.RED, Color.WHITE, Color.WHITE);
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * Fetches the stored email record. When a record exists but holds no email, it stores the
	 * subscriber email from the user model in its place. When no record is returned, nothing is
	 * written.
	 */
	private void syncEmailData() {
		final EmailModel.EmailDataManager emailManager = new EmailModel.EmailDataManager(this);
		emailManager.retrieve(true, false, new ResponseCallback() {
			@Override
			public void onSuccess(String response) throws JSONException {
				if (emailManager.getData() != null) {
					if (((EmailModel) emailManager.getData()).getEmail() == null) {
						emailManager.storeData(new EmailModel(
							UserDetailsModel.get(DashBoardActivity.this)
								.getData().getSubscriber().getEmail()
						));
					}
				}
			}
		});
	}

	/**
	 * Fills the tasks badge, the tasks subtitle and the profile progress bar from the task count
	 * and the task progress pair.
	 */
	private void loadTaskProgress() {
        TasksActivity.loadTaskCount(this, new AsyncResultCallback<Integer>() {
            @Override
            protected void onResult(Integer taskCount) {
                // A count of zero or less hides the badge instead of showing 0.
                if (taskCount > 0) {
                    tasksBadgeView.setText(String.valueOf(taskCount));
                    tasksBadgeView.setVisibility(View.VISIBLE);
                } else {
                    tasksBadgeView.setVisibility(View.INVISIBLE);
                }

                tasksSubtitleView.setText(TasksActivity.getTaskSummary(DashBoardActivity.this));

                int[] profileTasksCount = TasksActivity.getTaskProgress(DashBoardActivity.this);
                // Element 0 is the total and element 1 the part done. For example 3 of 8 gives 3 *
                // 100 / 8 = 37 with integer division, used both for the bar and for the
                // {percentage} placeholder.
                if (profileTasksCount[0] != 0) {
                    profileProgressBar.setProgress(profileTasksCount[1] * 100 / profileTasksCount[0]);
                    progressTextView.setText(getString(AppResources.StringIds.magpie_com_magpie_profile_completeness)
                        .replace("{percentage}", Integer.toString(profileTasksCount[1] * 100 / profileTasksCount[0]))
                    );
                } else {
                    // A zero total would divide by zero, so the error is logged and the whole load
                    // is retried after 2 seconds. The retries go on for as long as the user stays
                    // logged in and the total stays zero.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.logError(TAG, "profileTasksCount[0] was 0", true);
                            if (new PreferenceStore(DashBoardActivity.this).getBoolean("isUserLoggedIn")) {
                                loadTaskProgress();
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

	/**
	 * Turns the tasks tile into a retry button: the subtitle asks for a tap and the badge shows
	 * "!". A tap disables the tile so it cannot start a second load, shows a circular-arrow
	 * character and reloads through setupTasks.
	 */
	public void showTasksError() {
		tasksLayout.setEnabled(true);
		tasksSubtitleView.setText(AppResources.StringIds.magpie_com_magpie_tap_to_retry);
		tasksBadgeView.setText("!");
        tasksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				tasksLayout.setEnabled(false);
                tasksSubtitleView.setText(AppResources.StringIds.magpie_com_magpie_retrying);
				tasksBadgeView.setText("\u21bb");
				setupTasks();
            }
        });
	}

	/**
	 * Puts the tile back to normal and hands its clicks to onClick, which opens TasksActivity when
	 * tasks are available.
	 */
	public void clearTasksError() {
		tasksSubtitleView.setText("");
		tasksBadgeView.setText("");
		tasksLayout.setEnabled(true);
		tasksLayout.setOnClickListener(this);
	}

    private void setupViews() {
	    // Drawer rows are removed from the menu itself, so viewChange never receives those item
	    // ids in these configurations.
	    if (AppConfig.isStandalone) {
	        commonNavigationView.getMenu().removeItem(AppResources.IdRes.dashboardDrawerLeftLogOutRow);
        }

	    // For one app flavour the Ethos row is removed from the drawer.
	    if (AppConfig.appFlavor.equals("vinaphone")) {
            commonNavigationView.getMenu().removeItem(AppResources.IdRes.dashboardDrawerLeftEthosRow);
        }

		serviceContainerParent = (RelativeLayout) findViewById(AppResources.IdRes.dashboardServiceContainerParent);
		dashboardItems = (PercentRelativeLayout) findViewById(AppResources.IdRes.dashboardItems);
		carouselPager = (MultiViewPager) findViewById(AppResources.IdRes.dashboardViewPager);
		seeAllTextView = (TextView) findViewById(AppResources.IdRes.carouselSeeAllTextView);
		seeLessTextView = (TextView) findViewById(AppResources.IdRes.carouselSeeLessTextView);
		seeLessLayout = (RelativeLayout) findViewById(AppResources.IdRes.seeLessLayout);
		// setupCarousel needs carouselPager and prefs, so it runs after the pager lookup and
		// before the transformer is attached.
		setupCarousel();
		carouselPager.setPageTransformer(false, new ViewPager.PageTransformer() {
			@Override
			public void transformPage(@NonNull View page, float position) {
				float scale;
				int pageWidth = page.getWidth();
				int pageHeight = page.getHeight();

				// Position is the page offset from the centre in page widths: 0 is centred and -1
				// or 1 is one full page to the side. Pages further out are hidden.
				if (position < -1) {
					page.setAlpha(0);
				} else if (position <= 1) {
					// Scale falls linearly with distance but never below minScale. At position 0.1
					// it is 0.9, and at 0.5 it is held at 0.85.
					scale = Math.max(minScale, 1 - Math.abs(position));
					float vericalMargin = pageHeight * (1 - scale) / 2;
					float horizontalMargin = pageWidth * (1 - scale) / 2;
					// The page slides toward the centre by the horizontal space freed by
					// shrinking, less the vertical space. With a 400x600 page at scale 0.85 the
					// margins are 30 and 45, so a page on the left moves by 30 - 45 = -15 px.
					if (position < 0) {
						page.setTranslationX(horizontalMargin - vericalMargin
							/ 1);
					} else {
						page.setTranslationX(-horizontalMargin + vericalMargin
							/ 1);
					}
					page.setScaleX(scale);
					page.setScaleY(scale);
					// Opacity runs from alphaBase at minScale up to 1 at full scale. At scale
					// 0.925, 0.5 + (0.075 / 0.15) * 0.5 = 0.75.
					page.setAlpha(alphaBase
						+ (scale - minScale)
						/ (1 - minScale) * alphaBase);
					View text = page.findViewById(AppResources.IdRes.carouselServiceNameForeground);
					// The service name fades three times faster than the page moves. It starts at
					// 0.75 when centred and reaches zero by position 0.25, so only the centred
					// page shows its name.
					text.setAlpha(.75f - Math.abs(position) * 3);
				} else {
					page.setAlpha(0);
				}
			}
		});

		carouselPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// The raw pager index is saved, not the service index, so setupCarousel can
				// restore the exact page on the next build.
				prefs.putInt("selectedCarouselService", i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		profileProgressBar = (ProgressBar) findViewById(AppResources.IdRes.dashboardProgressBar);
		// Finds servicesGrid and fills it in the background. The grid must be assigned before the
		// posted runnables below use it.
		loadServices();
		progressTextView = (TextView) findViewById(AppResources.IdRes.dashboardProgressBarTextView);
		// The text starts from the bar's current progress. loadTaskProgress replaces it once the
		// task data arrives.
		progressTextView.setText(getString(AppResources.StringIds.magpie_com_magpie_profile_completeness)
			.replace("{percentage}", Integer.toString(profileProgressBar.getProgress()))
		);
		tasksLayout = (PercentRelativeLayout) findViewById(AppResources.IdRes.dashboardTasksLayout);
		statisticsLayout = (PercentRelativeLayout) findViewById(AppResources.IdRes.dashboardStatisticsLayout);
		messagesLayout = (PercentRelativeLayout) findViewById(AppResources.IdRes.dashboardMessagesLayout);
		tasksImageView = (ImageView) findViewById(AppResources.IdRes.dashboardTasksImageView);
		statisticsImageView = (ImageView) findViewById(AppResources.IdRes.dashboardStatisticsImageView);
		messagesImageView = (ImageView) findViewById(AppResources.IdRes.dashboardMessagesImageView);
		tasksTitleView = (TextView) findViewById(AppResources.IdRes.dashboardTasksTextView1);
		tasksSubtitleView = (TextView) findViewById(AppResources.IdRes.dashboardTasksTextView2);
		tasksBadgeView = (TextView) findViewById(AppResources.IdRes.dashboardTasksTextView3);
		statisticsTitleView = (TextView) findViewById(AppResources.IdRes.dashboardStatisticsTextView1);
		statisticsSubtitleView = (TextView) findViewById(AppResources.IdRes.dashboardStatisticsTextView2);
		statisticsBadgeView = (TextView) findViewById(AppResources.IdRes.dashboardStatisticsTextView3);
		messagesTitleView = (TextView) findViewById(AppResources.IdRes.dashboardMessagesTextView1);
		messagesSubtitleView = (TextView) findViewById(AppResources.IdRes.dashboardMessagesTextView2);
		messagesBadgeView = (TextView) findViewById(AppResources.IdRes.dashboardMessagesTextView3);
		// The outer post runs after dashboardItems is laid out, so its y position is valid. The
		// grid is then placed at that y, and the see-less bar sits just above it by its own
		// height. A duration of 0 applies the positions at once. These are the collapsed positions
		// that setCarouselExpanded returns to.
		dashboardItems.post(new Runnable() {
			@Override
			public void run() {
				servicesGrid.post(new Runnable() {
					@Override
					public void run() {
						servicesGrid.animate().y(dashboardItems.getY()).setDuration(0);
					}
				});
				seeLessLayout.post(new Runnable() {
					@Override
					public void run() {
						seeLessTextView.post(new Runnable() {
							@Override
							public void run() {
								seeLessLayout.animate().y(dashboardItems.getY() - seeLessTextView.getHeight()).setDuration(0);
							}
						});
					}
				});
			}
		});
    }

    private void setupNavigationHeader() {
		// Themes the first drawer header, clips its card to a 68x68 dp oval, loads the branded
		// logo into it and fills in the subscriber's name and email.
		View header = commonNavigationView.getHeaderView(0);

		CmsThemeHelper.setViewBackgroundColor(header, 2, -1);

		CmsThemeHelper.setOvalOutline((CardView) header.findViewById(AppResources.IdRes.navigation_header_cardView),
			CommonUtils.dpToPx(this, 68),
			CommonUtils.dpToPx(this, 68));

        final ImageView headerImage = (ImageView) header.findViewById(AppResources.IdRes.header_image);
        if (CmsThemeHelper.isBrandingLoaded() && AppConfig.appFlavor.equals("lifemanager")) {
            ApiRequestHandler cmsRequest = new ApiRequestHandler(DashBoardActivity.this);
            cmsRequest.setUrl(CmsThemeHelper.getImageUrl(this, 1));
            cmsRequest.setTargetView(headerImage);
            cmsRequest.loadImage("image_logo_main.png", true, false, null);
        }


		TextView name = (TextView) header.findViewById(AppResources.IdRes.name_header);
		TextView email = (TextView) header.findViewById(AppResources.IdRes.email_header);

        UserDetailsModel user = UserDetailsModel.get(this);
        // With no subscriber, the header text is left as the layout defines it.
        if (user.getData().getSubscriber() != null) {
            UserDetailsModel.Data.Subscriber currentUser = user.getData().getSubscriber();
            // The second and last names are added only when present and not empty. The third name
            // is added after a space with no such check.
            String userName = currentUser.getFirstName();
            if (currentUser.getSecondName() != null && !currentUser.getSecondName().isEmpty()) userName += " " + currentUser.getSecondName();
            userName += " " + currentUser.getThirdName();
            if (currentUser.getLastName() != null && !currentUser.getLastName().isEmpty()) userName += " " + currentUser.getLastName();
            name.setText(userName);
            email.setText(currentUser.getEmail());
        }
    }

	/**
	 * Builds the services grid adapter on a background thread and hands it to the callback on the
	 * main thread. The class is static, so it holds only the callback and no reference to the
	 * activity.
	 */
	private static class ServicesLoaderTask extends AsyncTask<GridView, Void, ServicesAdapter> {
		private TaskFinishedCallback callback;

		ServicesLoaderTask(TaskFinishedCallback callback) {
			this.callback = callback;
		}

		@Override
		protected ServicesAdapter doInBackground(GridView... views) {
			return buildAdapter(views);
		}

		@Override
		protected void onPostExecute(ServicesAdapter result) {
			deliverResult(result);
		}

		/**
		 * The first widget supplies the context, so at least one GridView must be passed to
		 * execute. The service list is copied first, so removing items does not change the list
		 * held by the user model.
		 */
		protected ServicesAdapter buildAdapter(GridView... allWidgets) {
			List<Services> services = new ArrayList<>(
				UserDetailsModel.get(allWidgets[0].getContext())
					.getData().getServices());

			Iterator<Services> iterator = services.iterator();
			while (iterator.hasNext()) {
				Services service = iterator.next();
				// Every entry whose uuid matches the speech service key is removed, because speech
				// is offered through the toolbar microphone and not as a grid item.
				if (ServiceKeys.getInstance().getServiceUuid("serviceSpeechKey")
						.equals(service.getUuid())) {
					iterator.remove();
				}
			}

			return new ServicesAdapter(services);
		}

		protected void deliverResult(ServicesAdapter adapter) {
			// The adapter is wrapped as the single element of the result array, which loadServices
			// reads back as element 0.
			callback.onTaskFinished(new Object[] { adapter });
		}
	}

	/**
	 * Also called from refreshIfRequired. Each call starts a new background load, and the last one
	 * to finish sets the grid's adapter.
	 */
	private void loadServices() {
		servicesGrid = (GridView) findViewById(AppResources.IdRes.dashboardGridViewServices);

		new ServicesLoaderTask(new TaskFinishedCallback() {
			@Override
			public void onTaskFinished(@NonNull Object[] result) {
				// The click listener and adapter are set together once the adapter is ready, so
				// taps reach onItemClick only after the grid holds items.
				servicesGrid.setOnItemClickListener(DashBoardActivity.this);
				servicesGrid.setAdapter((ServicesAdapter) result[0]);
			}
		}).execute(servicesGrid);
	}

    /**
     * Loads the branded dashboard background into the service container and applies theme colours,
     * by index, to the drawer icons, the carousel links, the progress bar and the three tiles. It
     * needs the views from setupViews and is called again on refresh.
     */
    private void styleViews() {
		ApiRequestHandler cmsHandler;

		cmsHandler = new ApiRequestHandler(this);
		cmsHandler.setUrl(CmsThemeHelper.getImageUrl(this, 2));
		cmsHandler.setTargetView(serviceContainerParent);
        cmsHandler.loadImage("image_dashboard_background.png", false, false, null);

        commonNavigationView.setItemIconTintList(ColorStateList.valueOf(CmsThemeHelper.getThemeColor(this, 2)));

		CmsThemeHelper.setTextColor2(seeAllTextView, 2);
		CmsThemeHelper.setTextColor2(seeLessTextView, 2);
		CmsThemeHelper.setTextColor2(progressTextView, 6);
		CmsThemeHelper.tintLayerDrawable(profileProgressBar, 0, 11, 80, false, Color.WHITE);
		CmsThemeHelper.tintLayerDrawable(profileProgressBar, 1, 11, -1, false, Color.WHITE);
		CmsThemeHelper.setViewBackgroundColor(tasksLayout, 12, Color.WHITE);
		CmsThemeHelper.setViewBackgroundColor(statisticsLayout, 12, Color.WHITE);
		CmsThemeHelper.setViewBackgroundColor(messagesLayout, 12, Color.WHITE);
		CmsThemeHelper.setTextColor2(tasksTitleView, 5);
		CmsThemeHelper.setTextColor2(statisticsTitleView, 5);
		CmsThemeHelper.setTextColor2(messagesTitleView, 5);
		CmsThemeHelper.setTextColor2(tasksSubtitleView, 4);
		CmsThemeHelper.setTextColor2(statisticsSubtitleView, 4);
		CmsThemeHelper.setTextColor2(messagesSubtitleView, 4);
		CmsThemeHelper.setTextColor2(tasksBadgeView, 3);
		CmsThemeHelper.setTextColor2(statisticsBadgeView, 3);
		CmsThemeHelper.setTextColor2(messagesBadgeView, 3);
		CmsThemeHelper.tintViewBackground(tasksBadgeView, 2, false, Color.WHITE);
		CmsThemeHelper.tintViewBackground(statisticsBadgeView, 2, false, Color.WHITE);
		CmsThemeHelper.tintViewBackground(messagesBadgeView, 2, false, Color.WHITE);
		CmsThemeHelper.tintLayerDrawable(tasksImageView, 0, 1, -1, false, Color.WHITE);
		CmsThemeHelper.tintLayerDrawable(statisticsImageView, 0, 1, -1, false, Color.WHITE);
		CmsThemeHelper.tintLayerDrawable(messagesImageView, 0, 1, -1, false, Color.WHITE);
		ScrollView scrollView = new ScrollView(this);
		CmsThemeHelper.tintScrollBar(scrollView, 1);
    }

	@AddTrace(name = "DashboardActivity.setupCarousel")
    private void setupCarousel() {
		setupCarouselTrace = FirebasePerformance.getInstance().newTrace("DashboardActivity - setCarousel - Trace");
		setupCarouselTrace.start();

        // Copied so that removing the speech service below does not change the list held by the
        // user model. Unlike buildAdapter, only the first matching entry is removed here.
        final ArrayList<Services> serviceList = new ArrayList<>(UserDetailsModel.get(this).getData().getServices());

		Services speechService = null;
		for (Services serviceData : serviceList) {
			if (ServiceKeys.getInstance().getServiceUuid("serviceSpeechKey")
				.equals(serviceData.getUuid())) {
				speechService = serviceData;
				break;
			}
		}

		if (speechService != null) {
			serviceList.remove(speechService);
		}

		// With no services, the pager gets no adapter and the error is logged.
		final int count = serviceList.size();
        if (count == 0) {
            Logger2.logError(TAG, "serviceCount is 0", true);
        } else {
            // A large page count lets the carousel wrap around the service list
            FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
					// The fixed page count of 1000 is what makes the wrap-around possible.
					return 1000;
                }

                @Override
                public Fragment getItem(int position) {
                    CarouselPageFragment carouselPage = new CarouselPageFragment();
                    Bundle bundle = new Bundle();
                    // Each page gets the service index position % count. With 3 services, pages
                    // 498, 499 and 500 show services 0, 1 and 2.
                    bundle.putInt("serviceNumber", position % count);
                    bundle.putInt("pageNumber", position);
                    bundle.putSerializable("serviceList", serviceList);
                    carouselPage.setArguments(bundle);
                    return carouselPage;
                }
            };

            carouselPager.setAdapter(adapter);
	        int selectedCarouselPosition = prefs.getInt("selectedCarouselService");
            if (selectedCarouselPosition == 0) {
                // A stored value of 0 is treated as no saved page. The start is then the multiple
                // of count nearest the middle, so it shows service 0 with room to swipe both ways.
                // With 3 services that is 3 * (1000 / 3 / 2) = 3 * 166 = 498, and with 7 it is 7 *
                // 71 = 497.
                carouselPager.setCurrentItem(count * (1000 / count / 2));
            } else {
				carouselPager.setCurrentItem(selectedCarouselPosition);
			}
        }
		setupCarouselTrace.stop();
    }

    public MultiViewPager getCarouselPager() {
        return carouselPager;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then this method routes by view id.
        super.onClick(v);
        if (v.getId() == AppResources.IdRes.commonToolbarNavButton) {
            if (commonDrawerLayout.isDrawerOpen(commonNavigationView)) {
                commonDrawerLayout.closeDrawer(commonNavigationView);
            } else {
                commonDrawerLayout.openDrawer(commonNavigationView);
            }
        } else if (v.getId() == AppResources.IdRes.dashboardMessagesLayout) {
            startActivity(new Intent(this, MessagesActivity.class));
        } else if (v.getId() == AppResources.IdRes.dashboardStatisticsLayout) {
            startActivity(new Intent(this, StatisticsActivity.class));
        } else if (v.getId() == AppResources.IdRes.dashboardTasksLayout ||
                   v.getId() == AppResources.IdRes.dashboardProgressBarTextView ||
                   v.getId() == AppResources.IdRes.dashboardProgressBar) {
			// The tasks tile, the progress bar and its label all open the task list. Request code
			// 0 is matched in onActivityResult.
			if (TasksActivity.isTasksAvailable(this)) {
                startActivityForResult(new Intent(this, TasksActivity.class), 0);
            }
        } else if (v.getId() == AppResources.IdRes.carouselSeeAllTextView) {
            setCarouselExpanded(true);
        } else if (v.getId() == AppResources.IdRes.carouselSeeLessTextView) {
            setCarouselExpanded(false);
        } else if (v.getId() == AppResources.IdRes.commonToolbarCustomButton) {
			// The microphone button broadcasts a speech request. Without audio permission it asks
			// for it under code 241, and onRequestPermissionsResult sends the same broadcast once
			// permission is granted.
			if (PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
				sendBroadcast(new Intent("speech_broadcast"));
			} else {
				PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO, 241);
			}
        }
    }

	/**
	 * Expanding moves the carousel container up by its own height, moves the grid to the top, and
	 * puts the see-less bar and the tiles below the grid. Collapsing reverses this over the same
	 * 500 ms. The tasks tile is not clickable while expanded. The positions are set in a posted
	 * runnable so that the heights come from the current layout.
	 */
	protected void setCarouselExpanded(final boolean expand) {
		tasksLayout.setClickable(!expand);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				final int serviceContainerHeight = serviceContainerParent.getHeight();
				serviceContainerParent.animate().y(expand ? -serviceContainerHeight : 0).setDuration(500);
				servicesGrid.animate().y(!expand ? serviceContainerHeight : 0).setDuration(500);
				dashboardItems.animate().y(expand ? servicesGrid.getHeight() + seeLessLayout.getHeight() : serviceContainerHeight).setDuration(500);
				seeLessLayout.animate().y(expand ? servicesGrid.getHeight() : serviceContainerHeight - seeLessLayout.getHeight()).setDuration(500);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from the task list, request code 0, are handled. The returned
		// key either opens the drawer or opens the first service whose uuid matches the key.
		if (requestCode == 0 && resultCode == RESULT_OK) {
            String serviceKey = data.getStringExtra("serviceKey");
            if (!serviceKey.equals("LM_TASK_KEY")) {
				String serviceUuid = ServiceKeys.getInstance().getServiceUuid(serviceKey);
				for (Services service : UserDetailsModel.get(this).getData().getServices()){
					if (serviceUuid.equals(service.getUuid())) {
						ServiceOpenerUtil.openService(this, service);
						break;
					}
				}
            } else {
                commonDrawerLayout.openDrawer(commonNavigationView);
            }
		}
    }

    private void showLogoutDialog() {
        // Confirms logout. Accepting starts the speech service and then logs out once phone-state
        // permission is held, or asks for it under code 102, whose grant calls logoutUser.
        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(getString(AppResources.StringIds.magpie_com_magpie_exit_message));
        builder.setPositiveButton(getString(AppResources.StringIds.com_lordaza_utils_logout));
		builder.setNegativeButton(getString(AppResources.StringIds.com_lordaza_utils_cancel));

		builder.setListener(new CustomDialogInterface() {
			@Override
			public void onPositive() {
                Logger2.debug(TAG, "user logged out");
				startSpeechService();
				if (PermissionHelper.hasPermission(DashBoardActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
					logoutUser();
				} else {
					PermissionHelper.requestPermission(
						DashBoardActivity.this, android.Manifest.permission.READ_PHONE_STATE, 102);
				}
            }

			@Override
			public void onNegative() {
                Logger2.debug(TAG, "user not logged out");
			}

			@Override
			public void onNeutral() {

			}
		});
    }

	/**
	 * Logs a Log_Out analytics event with the partner name, offer name and country from the user
	 * model, then asks the web service to log out. Any of those model values being null would
	 * throw here.
	 */
	protected void logoutUser() {
		// Log_Out event
		Bundle log_out_bundle = new Bundle();
		log_out_bundle.putString("DistributionPartner", UserDetailsModel.get(this)
			.getData().getBusinessPartner().getName());
		log_out_bundle.putString("OfferName", UserDetailsModel.get(this).getData()
			.getOffer().getName());
		log_out_bundle.putString("Country", UserDetailsModel.get(this).getData()
			.getCountry().getDisplayCountry());

		FirebaseAnalytics.getInstance(DashBoardActivity.this)
			.logEvent("Log_Out", log_out_bundle);

		LMWebService.logoutPib(this, true, false, null);
	}

	/**
	 * On the first launch only, the time since LoginActivity's stored login time is sent to
	 * analytics, and then the flag is set so it is not measured again.
	 */
	private void recordFirstLaunch() {
		PreferenceStore prefs = new PreferenceStore(this);
		if (!prefs.getBoolean("notFirstTime")) {
			long loginScreenReturnTime = System.currentTimeMillis();
			long timeTakenBetweenLoginScreenToDashboard = loginScreenReturnTime - LoginActivity.loginTime;
			Logger2.debug("TIME DIFF", "current time : " + loginScreenReturnTime + "   time difference : " + (String.valueOf(timeTakenBetweenLoginScreenToDashboard)));
			sendDataToGoogleAnalytics(1, timeTakenBetweenLoginScreenToDashboard, "Dashboard Screen");
			prefs.putBoolean("notFirstTime", true);
		}
    }

	public void initSns() {
		if (!AppConfig.isStandalone) {
			AwsMobileClient.initialize(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid items are Services objects from ServicesAdapter and are opened directly.
		ServiceOpenerUtil.openService(this, (Services) parent.getItemAtPosition(position));
	}

	/**
	 * Starts the speech service only when the user has the speech service and a service class is
	 * routed.
	 */
	public void startSpeechService() {
		if (UserDetailsModel.hasService(this, "serviceSpeechKey")) {
			Class serviceClass = ActivityRouter.getSpeechServiceClass();
			if (serviceClass != null) {
				startService(new Intent(this, serviceClass));
			}
		}
	}

	/**
	 * Shows the toolbar microphone and starts the command receiver whenever speech is available.
	 * When speech is enabled in settings, the service starts in listening mode if audio permission
	 * is held, or asks for it under code 101. Otherwise the service starts plainly.
	 */
	public void initSpeechCommand() {
		if (UserDetailsModel.hasService(this, "serviceSpeechKey")) {
			Class serviceClass = ActivityRouter.getSpeechServiceClass();
			if (serviceClass != null) {
				getCommonToolbarCustomButton().setVisibility(View.VISIBLE);
				getCommonToolbarCustomButton().setImageDrawable(ContextCompat
					.getDrawable(this, AppResources.DrawableIds.com_lordaza_utils_microphone));
				getCommonToolbarCustomButton().setOnClickListener(this);
				BroadcastCommandReceiver.startCommandService(this);
				if (MenuFragmentUtils.isSpeechEnabled(this)) {
					if (PermissionHelper.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
						startService(new Intent(this, serviceClass)
							.putExtra("speech_start_listener", true)
						);
					} else {
						PermissionHelper.requestPermission(this, Manifest.permission.RECORD_AUDIO, 101);
					}
				} else {
					startSpeechService();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request codes: 101 re-runs speech setup, 102 finishes logout, 241 sends the microphone
		// broadcast, and 251 and 242 open the locator and wallet locator services. Only a denial
		// for 251 shows a message, and a denial for 101 is passed to the menu utilities.
		switch (requestCode) {
			case 101: {
				if (PermissionHelper.isGranted(grantResults)) {
					initSpeechCommand();
				} else {
					MenuFragmentUtils.onSpeechPermissionDenied(this);
				}
				break;
			}
			case 102: {
				if (PermissionHelper.isGranted(grantResults)) {
					logoutUser();
				}
				break;
			}
			case 241: {
				if (PermissionHelper.isGranted(grantResults)) {
					sendBroadcast(new Intent("speech_broadcast"));
				}
				break;
			}
			case 251: {
				if (PermissionHelper.isGranted(permissions, grantResults)) {
					ServiceOpenerUtil.openService(this,
						UserDetailsModel.getService(this, "serviceLocatorKey"));
				} else {
					ToastUtils.showToast(this, getString(AppResources.StringIds.magpie_com_magpie_location_permission_needed));
				}
				break;
			}
			case 242: {
				if (PermissionHelper.isGranted(grantResults)) {
					ServiceOpenerUtil.openService(this,
						UserDetailsModel.getService(this, "serviceWalletLocatorKey"));
				}
				break;
			}
		}
	}

	/**
	 * When another screen has set the refresh flag, this rebuilds the grid, action bar, status bar
	 * colour, carousel and theme, then clears the flag so it runs once per request.
	 */
	private void refreshIfRequired() {
		if (prefs.getBoolean("KEY_REFRESH_REQUIRED")) {
			loadServices();
			setupActionBar(null, false, true, true);
			CmsThemeHelper.setStatusBarBackground(commonCoordinatorLayout);
			setupCarousel();
			styleViews();
			prefs.putBoolean("KEY_REFRESH_REQUIRED", false);
		}
	}

    /**
     * The choice is remembered first, so the unsaved-changes dialog can leave it pending instead
     * of losing it. Without pending changes it is acted on at once.
     */
    @Override
    public void onNavItemSelected(@NonNull MenuItem menuItem) {
        pendingMenuItem = menuItem;
        if (currentFragment instanceof UnsavedChangesFragment) {
            if (((UnsavedChangesFragment) currentFragment).hasUnsavedChanges()) {
                showUnsavedChangesDialog(false);
                return;
            }
        }
        viewChange(null);
    }

    /**
     * A null pendingMenuItem pops the top fragment and resets the action bar. The header is
     * rebuilt when the bundle flags changed account details. Any other item opens its fragment or
     * screen. In every case the pending item is cleared and the drawer closes 200 ms later.
     */
    @Override
    public void viewChange(@Nullable Bundle data) {
        if (pendingMenuItem == null) {
            fragmentManager.popBackStack();
            currentFragment = null;
            setupActionBar(null, false, true, true);
            if (data != null) {
                if (data.getBoolean("ACCOUNT_DETAILS_CHANGED")) {
                    setupNavigationHeader();
                }
            }
        } else if (pendingMenuItem.getItemId() == AppResources.IdRes.dashboardDrawerLeftMyAccountRow) {
            showFragment(new UnsavedChangesFragment(), AppResources.IdRes.dashboardFrameLayout, null);
        } else if (pendingMenuItem.getItemId() == AppResources.IdRes.dashboardDrawerLeftMyServicesRow) {
            Bundle myServicesData = new Bundle();
            myServicesData.putBoolean("KEY_BUNDLE_FROM_DASHBOARD", true);
            showFragment(new MyServicesFragment(), AppResources.IdRes.dashboardFrameLayout, myServicesData);
        } else if (pendingMenuItem.getItemId() == AppResources.IdRes.dashboardDrawerLeftMySubscriptionRow) {
            showFragment(new SubscriptionFragment(), AppResources.IdRes.dashboardFrameLayout, null);
        } else if (pendingMenuItem.getItemId() ==
                   AppResources.IdRes.dashboardDrawerLeftSettingsRow) {
            changeActivity(new MenuFragmentUtils(), null);
        } else if (pendingMenuItem.getItemId() ==
                   AppResources.IdRes.dashboardDrawerLeftEthosRow) {
            changeActivity(new EthosFragment(), null);
        } else if (pendingMenuItem.getItemId() == AppResources.IdRes.dashboardDrawerLeftHelpRow) {
            changeActivity(new HelpFragment(), null);
        } else if (pendingMenuItem.getItemId() == AppResources.IdRes.dashboardDrawerLeftLogOutRow) {
            showLogoutDialog();
        } else if (pendingMenuItem.getItemId() ==
                   AppResources.IdRes.dashboardDrawerLeftDeveloperOptionsRow) {
            changeActivity(new DevOptionsFragment(), null);
        }
        pendingMenuItem = null;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commonDrawerLayout.closeDrawer(commonNavigationView);
            }
        }, 200);
    }

    /**
     * Replaces whatever the frame holds with the given fragment, tagged and stacked under its
     * class name. A null fragment does nothing.
     */
    public void showFragment(Fragment fragment, int layoutId, @Nullable Bundle data) {
		CommonUtils.hideKeyboard(this);
        String packageName;

        if (fragment != null) {
            // Get the support fragment manager instance
            fragmentManager = getSupportFragmentManager();

            // popBackStack is asynchronous, so the entry count stays fixed during the loop and one
            // pop is queued for each entry. The stack is emptied before the new fragment goes on.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
                currentFragment = null;
                setupActionBar(null, false, true, true);
            }
            // The pops run now, so a fragment they take off is not taken below for one still shown.
            fragmentManager.executePendingTransactions();

            packageName = fragment.getClass().getCanonicalName();

            Logger2.debug(TAG, "Package name is : " + packageName);

            // Checking if this fragment is already in the Back Stack.
            if (fragmentManager.findFragmentByTag(packageName) == null ||
                    packageName.equals(PersonalDetailsFragment.class.getName())) {
                // Adding the fragment to the Back Stack
                Logger2.debug(TAG, fragment.getClass().getSimpleName() + " added to backstack");

                if (data != null) {
                    // Arguments are set only when the fragment is about to be added, before the
                    // transaction, as the framework needs.
                    fragment.setArguments(data);
                }

                fragmentManager.beginTransaction().replace(layoutId, fragment, packageName)
                        .addToBackStack(packageName)
                        .commit();
            } else {
                Logger2.debug(TAG, "This fragment is already in the BackStack");
            }
            // Recorded even when an existing fragment with the same tag was found and nothing was
            // added.
            currentFragment = fragment;
        }
    }

    /**
     * Offers to save or discard unsaved changes in currentFragment. Save calls the fragment's
     * saveChanges. Discard pops the fragment only when popOnDiscard is true, which is the
     * back-press case. From the drawer it does nothing, and the pending item waits.
     */
    public void showUnsavedChangesDialog(final boolean popOnDiscard) {
        CommonUtils.hideKeyboard(this);
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(getString(UtilsResources.NameResourceIds.com_lordaza_utils_save_changes));
        builder.setMessage(getString(UtilsResources.NameResourceIds.com_lordaza_utils_changes));
        builder.setPositiveButton(getString(UtilsResources.NameResourceIds.com_lordaza_utils_save));
        builder.setNegativeButton(getString(UtilsResources.NameResourceIds.com_lordaza_utils_discard));

        builder.setListener(new CustomDialogInterface() {
            @Override
            public void onPositive() {
                ((UnsavedChangesFragment) currentFragment).saveChanges();
            }

            @Override
            public void onNegative() {
                if (popOnDiscard) {
                    fragmentManager.popBackStack();
                    currentFragment = null;
                    setupActionBar(null, false, true, true);
                }
            }

            @Override
            public void onNeutral() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes block the back press behind the dialog. Otherwise a fragment on the back
        // stack is popped before the activity itself handles back. With no fragment manager yet,
        // that is before any showFragment call, back goes straight to the default handling.
        if (currentFragment instanceof UnsavedChangesFragment
                && ((UnsavedChangesFragment) (currentFragment)).hasUnsavedChanges()) {
            showUnsavedChangesDialog(true);
        } else if (fragmentManager != null) {
            if (fragmentManager.getFragments() != null) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
					CommonUtils.hideKeyboard(this);
                    fragmentManager.popBackStack();
                    currentFragment = null;
                    setupActionBar(null, false, true, true);
                    Logger2.debug(TAG, "Fragment popped: " + fragmentManager.getBackStackEntryCount());
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
