package com.lordaza.lostwallet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordaza.utils.CloudFileApi;
import com.lordaza.utils.Logger2;
import com.lordaza.utils.PreferenceStore;
import com.lordaza.utils.ServiceKeys;
import com.lordaza.utils.common.CommonActivity;
import com.lordaza.utils.common.DialogBuilder;
import com.lordaza.utils.customView.NonSwipeableViewPager;
import com.lordaza.utils.events.pager.PagerEvent;
import com.lordaza.utils.datastore.Analytics;
import com.lordaza.utils.helpers.BackgroundHelper;
import com.lordaza.utils.image.CmsThemeHelper;
import com.lordaza.utils.interfaces.ApiResponseInterface;
import com.lordaza.utils.interfaces.CustomDialogInterface;
import com.lordaza.utils.interfaces.ResponseCallback;
import com.lordaza.utils.interfaces.TaskFinishedCallback;
import com.lordaza.utils.model.UserDetailsModel;
import com.lordaza.utils.model.singleModel.NodeModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the lost-wallet flow in a non-swipeable pager. It loads the user's bank cards once and
 * splits them into active and inactive lists. It also keeps the selections and header labels that
 * the pages read back through the getters.
 */
public class LWMainActivity extends CommonActivity {

	// Log tag for current class
	private final String logTag = LWMainActivity.class.getName();

	// View pager
	private NonSwipeableViewPager viewPager;

	// Pager adapter
	private LostWalletPagerAdapter pagerAdapter;

	// List of active bank cards
	private ArrayList<NodeModel> activeCards;

	// List of cards going to destroy soon and inactivated already owing to Cancel/Block button clicked
	private ArrayList<NodeModel> inactiveCards;

	// List of selected cards from cards page
	private ArrayList<NodeModel> selectedCards;

	// List of secondary selected cards from cards & docs page
	private ArrayList<NodeModel> secondaryCards;

	// Header texts
	private String primaryLabel;
	private String secondaryLabel;
	private String tertiaryLabel;

	// Preference store instance
	private PreferenceStore preferences;

	// Cloud file api helper
	private CloudFileApi requestHelper;

	// Static bundle keys
	private final String stateLostKey = "STATE_LOST";

	// Has emergency cash (boolean flag)
	protected boolean hasEmergencyCash = false;

	// Has insurance (boolean flag)
	protected boolean hasInsurance = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Call super method
		super.onCreate(savedInstanceState);

		// Restart the activity instead of restoring a saved state
		if (savedInstanceState != null && savedInstanceState.getBoolean(stateLostKey)) {
			startActivity(new Intent(this, LWMainActivity.class).putExtras(getIntent()));
			finish();
			return;
		}

		// Set content view
		setContentView(Resources2.LayoutRes2.com_lordaza_lostwallet_main_activity_layout);

		// Find view pager
		viewPager = (NonSwipeableViewPager) findViewById(Resources2.IdRes.lw_viewPager);

		// Get request helper
		requestHelper = new CloudFileApi(this);

		// Setup action bar
		setupActionBar(UserDetailsModel.getServiceName(this, "serviceLostWalletKey"), true, false, false);

		// Instantiate preference store
		preferences = new PreferenceStore(this);

		// Check to see if there's emergency cash or insurance in this build config
		hasEmergencyCash = UserDetailsModel.hasService(this, "serviceEmergencyCashKey");
		hasInsurance = UserDetailsModel.hasService(this, "serviceInsuranceKey");

		// Apply dashboard background
		applyBackground();
	}

	/**
	 * Cards are fetched only while activeCards is null, which means on the first resume; later
	 * resumes reuse the lists. If the request fails, the error runnable finishes the activity.
	 */
	@Override
	protected void onResume() {

		// Fetch bank cards to populate data
		if (activeCards == null) {
			// Get card files
			requestHelper.searchFiles(null, -1L, "Bank", null, ServiceKeys.getInstance().getServiceUuid("serviceCardsAndDocsKey"), new ResponseCallback() {
				// Splits the cards and builds the pager, then jumps to a paused step. Emergency
				// cash wins if both are paused. With three cards, no removed cards and both
				// services the count is 10. Emergency cash then resumes on page 9, its progress
				// page, and insurance on page 6, its OTP page.
				@Override
				public void onResponse(String response) throws JSONException {

					// Parse cards
					ArrayList<NodeModel> allCards = new Gson().fromJson(new JSONObject(response).getJSONArray("data").toString(), new TypeToken<ArrayList<NodeModel>>() {}.getType());

					// Inflate card list
					activeCards = new ArrayList<>();
					inactiveCards = new ArrayList<>();
					for (NodeModel currNode : allCards) {
						// A card with no CardStatus counts as active. Any value other than
						// "Active", such as "Cancelled" or "PendingCancellation", goes to the
						// inactive list.
						if (currNode.getProperties().get("CardStatus") != null && !"Active".equals(currNode.getProperties().get("CardStatus"))) {
							inactiveCards.add(currNode);
						} else {
							activeCards.add(currNode);
						}
					}

					// Setup pager
					setupPager();

					// Handle emergency cash specially if necessary
					if (preferences.get("SHARED_PREF_EC_PAUSED") != null) {

						// Turn off single mode
						pagerAdapter.setSingleMode(false);

						// Update view
						pagerAdapter.notifyDataSetChanged();

						// Move to emergency cash screen
						viewPager.setCurrentItem(pagerAdapter.getCount() - 1);

					} else if (ServiceKeys.getInstance().isEmergencyCash(getIntent().getStringExtra("servicesID"))) {

						// Opened for emergency cash (its main screen): start on its form page
						pagerAdapter.setSingleMode(false);
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(pagerAdapter.getCount() - 3);

					} else if (preferences.getBoolean("SHARED_PREF_INSURANCE_PAUSED")) {

						// Turn off single mode
						pagerAdapter.setSingleMode(false);

						// Update view
						pagerAdapter.notifyDataSetChanged();

						// Move to insurance screen
						viewPager.setCurrentItem(pagerAdapter.getCount() - 1 - (hasEmergencyCash ? 3 : 0));
					}
				}
			}, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		// Call super
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written on every save, after the superclass state, so onCreate always sees it when
		// restoring.
		outState.putBoolean(stateLostKey, true);
	}

	/**
	 * Marks the card "Cancelled" when hardCancel is set, otherwise "PendingCancellation", and
	 * sends it to the server. The returned card is appended to inactiveCards; activeCards is not
	 * changed here. With scroll set, the pager moves one page on. The callback may be null.
	 */
	public void cancelCard(final NodeModel selectedCard, final boolean scroll, boolean hardCancel, final ApiResponseInterface callback) {

		// Log service usage
		Analytics.logServiceUsage(this, "serviceLostWalletKey");

		// Save card
		final HashMap<String, String> properties = new HashMap<>();
		// Both branches stamp the current time in milliseconds; only the status value differs.
		if (hardCancel) {
			properties.put("CardStatus", "Cancelled");
			properties.put("CardCancelledTimestamp", String.valueOf(System.currentTimeMillis()));
		} else {
			properties.put("CardStatus", "PendingCancellation");
			properties.put("CardCancelledTimestamp", String.valueOf(System.currentTimeMillis()));
		}

		// Multi-file nodes use a different request
		if ("MULTI_FILE".equals(selectedCard.getNodeType())) {

			// Update request
			requestHelper.updateMultiFile(selectedCard, null, null, null, properties, "", new ResponseCallback() {
				// The same properties map is applied to the cached root tree, so the cached card
				// matches what was sent.
				@Override public void onResponse(String response) throws JSONException {

					// Process bank card response
					NodeModel newBankCard = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);
					inactiveCards.add(newBankCard);

					// Update node via AsyncTask
					NodeModel rootNode = preferences.getObject("SHARED_PREF_CD_ROOT", NodeModel.class);
					// If no root is cached, or the card lies beyond the search depth, the callback
					// stores back the root exactly as it was passed.
					new UpdateNodePropertiesTask(rootNode, newBankCard.getUuid(), properties, new TaskFinishedCallback() {
						@Override public void onTaskFinished(final @NonNull Object[] params) {
							preferences.putObject("SHARED_PREF_CD_ROOT", params[0]);
						}
					}).execute();

					// Scroll
					if (scroll) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					}

					// Invoke callback
					if (callback != null) {
						callback.onResponse(response);
					}
				}
			});
		} else {

			// Update request
			requestHelper.updateFile(selectedCard, null, null, null, properties, "", new ResponseCallback() {
				@Override public void onResponse(String response) throws JSONException {

					// Process bank card response
					NodeModel newBankCard = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), NodeModel.class);
					inactiveCards.add(newBankCard);

					// Update node via AsyncTask
					NodeModel rootNode = preferences.getObject("SHARED_PREF_CD_ROOT", NodeModel.class);
					new UpdateNodePropertiesTask(rootNode, newBankCard.getUuid(), properties, new TaskFinishedCallback() {
						@Override public void onTaskFinished(final @NonNull Object[] params) {
							preferences.putObject("SHARED_PREF_CD_ROOT", params[0]);
						}
					}).execute();

					// Scroll
					if (scroll) {
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
					}

					// Invoke callback
					if (callback != null) {
						callback.onResponse(response);
					}
				}
			});
		}
	}

	/**
	 * Page 0 always goes straight back. Later pages ask for confirmation first, naming the step
	 * being left. Stop clears both paused flags and the saved reference number before leaving.
	 * With a count of 10 and both services, pages 1-3 are card steps and 4-6 insurance (which here
	 * includes the final page). Pages 7-9 are emergency cash.
	 */
	@Override
	public void onBackPressed() {

		// Hijack hardware back button if on multi-mode
		final int currItem;
		if ((currItem = viewPager.getCurrentItem()) > 0) {
			String cancelDialogBody = null;
			if (currItem < pagerAdapter.getCount() - 1 - (hasInsurance ? 2 : 0) - (hasEmergencyCash ? 3 : 0)) {
				cancelDialogBody = getString(Resources2.StringRes2.com_lordaza_lostwallet_cancel_process_description);
			} else if (hasInsurance && currItem <= pagerAdapter.getCount() - 1 - (hasEmergencyCash ? 3 : 0)) {
				cancelDialogBody = getString(Resources2.StringRes2.com_lordaza_lostwallet_cancel_insurance);
			} else if (hasEmergencyCash) {
				cancelDialogBody = getString(Resources2.StringRes2.com_lordaza_lostwallet_cancel_emergency_cash);
			}
			// Null only when neither service exists and the pager is on the final page; back then
			// leaves without asking.
			if (cancelDialogBody != null) {
				new DialogBuilder(this)
						.setCancelable(true)
						.setTitle(Resources2.StringRes2.com_lordaza_utils_cancel_process_title)
						.setMessage(cancelDialogBody)
						.setPositiveText(Resources2.StringRes2.com_lordaza_utils_stop)
						.setNegativeText(Resources2.StringRes2.com_lordaza_utils_resume)
						.show(new CustomDialogInterface() {
							@Override
							public void onPositiveClick() {
								preferences.remove("SHARED_PREF_EC_PAUSED");
								preferences.remove("SHARED_PREF_EC_REF_NUMBER");
								preferences.remove("SHARED_PREF_INSURANCE_PAUSED");
								LWMainActivity.super.onBackPressed();
							}

							@Override
							public void onNegativeClick() { // Do nothing
							}

							@Override
							public void onCancel() { // Do nothing
							}
						});
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Setup pager.
	 */
	private void setupPager() {

		// Set page limit
		viewPager.setOffscreenPageLimit(10);

		// HACK: Reflection on view pager
		try {

			// Get field first
			Field m = ViewPager.class.getDeclaredField("mScroller");

			// Make accessible
			m.setAccessible(true);

			// Instantiate replacement scroller
			FixedDurationScroller fS = new FixedDurationScroller(this);

			// Set scroller
			m.set(viewPager, fS);

		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
			// A failed field lookup is only logged; the pager still gets its adapter below.
			Logger2.logException(logTag, e, true);
		}

		// Instantiate pager adapter
		pagerAdapter = new LostWalletPagerAdapter(getSupportFragmentManager(), viewPager);

		// Set adapter
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Apply dashboard background.
	 */
	private void applyBackground() {

		// Set background image
		BackgroundHelper backgroundHelper = new BackgroundHelper(this);
		backgroundHelper.setOverlayColor(CmsThemeHelper.getThemeColor(this, 2));
		backgroundHelper.setTargetView(viewPager);
		backgroundHelper.setWindow(getWindow());
		backgroundHelper.loadImage("image_dashboard_background.png", false, false, null);
	}

	/**
	 * Get active cards.
	 */
	public ArrayList<NodeModel> getActiveCards() {
		return activeCards;
	}

	/**
	 * Get inactive cards.
	 */
	public ArrayList<NodeModel> getInactiveCards() {
		return inactiveCards;
	}

	/**
	 * Get cards selected on select cards and more page.
	 */
	public ArrayList<NodeModel> getSelectedCards() {
		return selectedCards;
	}

	/**
	 * Get secondary cards selected on select cards and more page.
	 */
	public ArrayList<NodeModel> getSecondaryCards() {
		return secondaryCards;
	}

	/**
	 * Set cards.
	 */
	public void setCards(ArrayList<NodeModel> cards, ArrayList<NodeModel> secondaryCards, boolean setViewPagerCards) {

		// Set cards
		this.selectedCards = cards;
		this.secondaryCards = secondaryCards;

		// Fix selected cards view
		if (setViewPagerCards) {
			// The secondary list becomes the adapter's removed cards. That adds the review and
			// transfer pages and drops those cards from the per-card pages. With setViewPagerCards
			// false, the lists are only stored for the getters.
			pagerAdapter.setCardLists(cards, secondaryCards);
			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Get view pager.
	 */
	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Set labels.
	 */
	public void setLabels(String primaryLabel, String secondaryLabel, String tertiaryLabel) {
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
		this.tertiaryLabel = tertiaryLabel;
	}

	/**
	 * Get primary label.
	 */
	public String getPrimaryLabel() {
		return primaryLabel;
	}

	/**
	 * Get secondary label.
	 */
	public String getSecondaryLabel() {
		return secondaryLabel;
	}

	/**
	 * Get tertiary label.
	 */
	public String getTertiaryLabel() {
		return tertiaryLabel;
	}

	/**
	 * Forward scroll
	 */
	public void scrollPagesBy(int page) {

		// Scroll
		if (getSelectedCards().size() > 0) {

			// Turn off single mode
			pagerAdapter.setSingleMode(false);

			// Update view
			pagerAdapter.notifyDataSetChanged();

			// Forward scroll by the given number of pages
			viewPager.setCurrentItem(viewPager.getCurrentItem() + page, true);

			new PagerEvent().build().post(LWMainActivity.this);
		} else {
			// Without a selected card the pager stays where it is and only a toast is shown.
			displayNotPileableToast(Resources2.StringRes2.com_lordaza_utils_select_card);
		}
	}

	/**
	 * Update node properties.
	 */
	private static class UpdateNodePropertiesTask extends AsyncTask<Void, Void, Void> {

		// Node
		private NodeModel node;

		// Uuid of node
		private String uuid;

		// Properties
		private Map<String, String> props;

		// Finished callback
		private TaskFinishedCallback callback;

		UpdateNodePropertiesTask(NodeModel node, String uuid, Map<String, String> props, TaskFinishedCallback callback) {

			// Set fields
			this.node = node;
			this.uuid = uuid;
			this.props = props;
			this.callback = callback;
		}

		/**
		 * Edits the cached tree in place. The matched node gets props merged over its existing
		 * properties, and an empty map is created first if it has none. The callback always runs,
		 * on this background thread, with the root as passed, even when no node matched.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// Find node by uuid
			NodeModel targetNode = findNodeByUuid(this.node, this.uuid, false);

			// Check if node found
			if (targetNode != null) {

				// Initialize node props
				if (targetNode.getProperties() == null) {
					targetNode.setProperties(new NodeModel.SpecialHashMap());
				}

				// Insert properties
				targetNode.getProperties().putAll(props);
			}

			// Invoke callback
			callback.onTaskFinished(new Object[]{node});

			// Return
			return null;
		}
	}

	/**
	 * Checks the root, then children, grandchildren and great-grandchildren; one level further is
	 * searched only when deep is true. The first match in depth-first order wins. For example,
	 * with deep false a node four levels below the root is not found. A null root gives null.
	 */
	@Nullable
	@Contract("null, _, _ -> null")
	private static NodeModel findNodeByUuid(@Nullable NodeModel root, @NonNull String targetUuid, boolean deep) {

		// Check params
		if (root == null) {
			return null;
		}

		// Check if root is it
		if (targetUuid.equals(root.getUuid())) {
			return root;
		}

		// Iterate through children
		if (root.getChildNodes() != null) {
			for (NodeModel currFile : root.getChildNodes()) {
				if (targetUuid.equals(currFile.getUuid())) {
					return currFile;
				}
				if (currFile.getChildNodes() != null) {
					for (NodeModel secondLevelChildFile : currFile.getChildNodes()) {
						if (targetUuid.equals(secondLevelChildFile.getUuid())) {
							return secondLevelChildFile;
						}
						if (secondLevelChildFile.getChildNodes() != null) {
							for (NodeModel thirdLevelChildFile : secondLevelChildFile.getChildNodes()) {
								if (targetUuid.equals(thirdLevelChildFile.getUuid())) {
									return thirdLevelChildFile;
								} else if (deep && thirdLevelChildFile.getChildNodes() != null) {
									for (NodeModel fourthLevelChildFile : thirdLevelChildFile.getChildNodes()) {
										if (targetUuid.equals(fourthLevelChildFile.getUuid())) {
											return fourthLevelChildFile;
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Target not found
		return null;
	}
}
