/*
 * Shows a grid of products, shared items or service categories for one selected category, all read
 * from the local OnGoDaoImpl and chosen by the fragment arguments. onCreateView reads the
 * arguments, binds the views, resolves the store id or filters the service list, and then calls
 * loadContent. loadContent builds the JSON list, applies the sub-category filter saved as
 * "selected_items" in preferences, sorts it and sets a new GridAdapter. Refresh, retry and
 * load-more start RefreshContent_AsyncTask, which reports back through the onRefreshCompleted
 * overloads. Shared items missing from the database are fetched by SingleJobAsyncTask, and
 * singleCallBack then runs loadContent again.
 */
package com.cx.ongo.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.ServiceSpecialGroup;
import com.cx.ongo.adapters.GridAdapter;
import com.cx.ongo.asynctasks.GetContent_AsyncTask;
import com.cx.ongo.asynctasks.RefreshContent_AsyncTask;
import com.cx.ongo.asynctasks.SingleJobAsyncTask;
import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ProductCategories;
import com.cx.ongo.dto.ProductSubCategories;
import com.cx.ongo.dto.Products;
import com.cx.ongo.dto.ServiceCategories;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.interfaces.RefreshCompletedListener;
import com.cx.ongo.interfaces.ToggleCallBack;
import com.cx.ongo.utils.StaggeredGridView;
import com.cx.ongo.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtelor.krupsdfc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ProductsFragment extends Fragment implements SingleJobAsyncTask.SingleJobCallBack,
		GridAdapter.OnItemClick, OnRefreshListener, RefreshCompletedListener,
		ToggleCallBack, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
		AbsListView.OnScrollListener {
	/**
	 * Argument key under which callers pass the category name. The value "Share" switches the
	 * fragment to shared-item mode.
	 */
	public static String SelectedCategory = "selectedCategory";

	/**
	 * Sub-category names used by the filter menu. getSubCates appends to this list, and
	 * onOptionsItemSelected checks its size before it opens the filter screen.
	 */
	private ArrayList<String> mSubCateList;
	private ArrayList<String> mFilterArrayList;
	/**
	 * Product JSON strings shown in the grid. loadContent replaces this list on every call, and
	 * the sort spinner reorders it in place.
	 */
	private ArrayList<String> jsonStrings;
	/**
	 * Service category jobs shown when isService is true. The list is filled once in onCreateView
	 * from either the group rule or the special-service rule.
	 */
	private ArrayList<ServiceCategories.ServiceCateJobs> serviceCates;
	private String selectedCategoryName;
	private ImageView imgSearch, imgClose;
	private EditText etSearch;
	private RelativeLayout inflatedLayout;
	private OnGoDaoImpl mDaoImpl;
	private GridAdapter highlightListAdapter;
	private StaggeredGridView mProductsStaggGridView;
	private Context mContext;
	private Button mRetryBtn;
	private View mRetryLayout;
	public boolean isService;
	/**
	 * Reset to 0 when a refresh completes. loadMoreLisener sets it to the category's "count" value
	 * before it requests a page.
	 */
	public double beforeLoadingcount;
	private TextView mNoProducts;
	private Menu menu;
	private int actionBarTitleId;
	private TextView actionBarTitle;
	public Integer actionBarHeight;
	private LinearLayout llSearchLayout;
	private boolean isGroup;
	private int currentFirstVisibleItem;
	private int currentScrollState;
	private int currentVisibleItemCount;
	private int totalItemCount;
	/**
	 * Guards against starting a second page load while one is pending. isScrollCompleted sets it,
	 * and both non-empty onRefreshCompleted overloads clear it.
	 */
	private boolean isLoading;
	private View footerView;
	private ArrayList<ProductCategories.ProdCateJobs> prodCategories;
	/**
	 * Ids taken from shareId, which is split on "_" when it holds several.
	 */
	private String[] shareIdArray;
	private GridView mListView;
	private SwipeRefreshLayout pullToRefreshLayout;
	/**
	 * Becomes true after the single-job fetch returns. From then on, a shared id that is still
	 * missing is skipped instead of triggering another fetch.
	 */
	private boolean fromServer = false;
	private String storeId;
	private String shareId;
	private FloatingActionButton fabMenu;
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mPrefEditor;
	/**
	 * Set when a shared id has no local JSON and nothing has been fetched yet. It makes
	 * loadContent stop scanning and start SingleJobAsyncTask.
	 */
	private boolean getJobs;
	/**
	 * Decodes the "selected_items" preference, which is a JSON array of sub-category ids. It also
	 * serializes the product jobs that arrive in onRefreshCompleted(Object).
	 */
	Gson gson = new Gson();
	Type arrayListType = new TypeToken<ArrayList<String>>() {
	}.getType();
	private SearchView searchBar;
	private LinearLayout llSort;
	private TextView searchBarTV;
	/**
	 * Last page requested. loadContent derives it from the list size, and loadMoreLisener adds one
	 * before each request.
	 */
	private int pageNumber;
	/**
	 * Page size parsed from the pageNationSize string resource. Integer.parseInt throws if that
	 * resource is not numeric.
	 */
	protected int pageSize;
	Spinner spSort;
	PopupMenu menuPop;

	public ProductsFragment() {
	}

	public void onStop() {
		super.onStop();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The context is captured before the null-container check. When no container is given, no
		// view is built and loadContent never runs.
		mContext = getActivity();
		if (container == null) {
			return null;
		}
		inflatedLayout = (RelativeLayout) inflater.inflate(
				R.layout.fragment_products, container, false);
		// getArguments() must be non-null. Every value below is read from the same bundle without
		// a check.
		selectedCategoryName = (String) getArguments().getSerializable(
				SelectedCategory);
		isService = getArguments().getBoolean("isService");
		isGroup = getArguments().getBoolean("isGroup");
		actionBarHeight = (Integer) getArguments()
				.getSerializable("actionBarHeight");
		shareId = (String) getArguments().getSerializable("SHAREID");
		String campaignScreenName = (String) getArguments().getSerializable(
				"CAMPAIGN_NAME");

		mDaoImpl = new OnGoDaoImpl(mContext);
		// Private preferences that supply STOREID, LOGGED_IN and the selected_items filter read
		// later in this class.
		mPreferences = mContext.getSharedPreferences("OnGOPref", 0);
		mPrefEditor = mPreferences.edit();
		mSubCateList = new ArrayList<String>();
		serviceCates = new ArrayList<ServiceCategories.ServiceCateJobs>();
		// pageSize is used by onRefreshCompleted(Object) to tell whether a returned page came back
		// short.
		pageSize = Integer.parseInt(Utils.getString(mContext,
				R.string.pageNationSize));

		mProductsStaggGridView = (StaggeredGridView) inflatedLayout
				.findViewById(R.id.staggeredGridView1);
		fabMenu = (FloatingActionButton) inflatedLayout
				.findViewById(R.id.fabMenu);
		pullToRefreshLayout = (SwipeRefreshLayout) inflatedLayout
				.findViewById(R.id.ptr_layout);
		mListView = (GridView) inflatedLayout.findViewById(R.id.third_level_list);
		mRetryLayout = (View) inflatedLayout.findViewById(R.id.retry_layout);
		mRetryBtn = (Button) inflatedLayout.findViewById(R.id.btn_retry);
		searchBar = (SearchView) inflatedLayout.findViewById(R.id.searchBar);
		searchBarTV = (TextView) inflatedLayout.findViewById(R.id.searchBarTV);
		llSearchLayout = (LinearLayout) inflatedLayout
				.findViewById(R.id.llSearchLayout);
		etSearch = (EditText) inflatedLayout.findViewById(R.id.etSearch);
		imgSearch = (ImageView) inflatedLayout.findViewById(R.id.imgSearch);
		imgClose = (ImageView) inflatedLayout.findViewById(R.id.imgClose);
		llSort = (LinearLayout) inflatedLayout.findViewById(R.id.llSort);
		llSort.setVisibility(View.VISIBLE);
		mNoProducts = (TextView) inflatedLayout.findViewById(R.id.no_albums);
		spSort = (Spinner) inflatedLayout.findViewById(R.id.spSort);
		// The secondary grid stays hidden. All content goes into the staggered grid.
		mListView.setVisibility(View.GONE);
		// The footer takes the grid as parent only for its layout params and is not attached. It
		// is shown only while loadMoreLisener waits for a page.
		footerView = inflater.inflate(R.layout.layout_loading_footer,
				mProductsStaggGridView, false);
		footerView.setVisibility(View.GONE);
		mProductsStaggGridView.setOnScrollListener(this);

		// CHECKING FLOATING BUTTONS FOR MENU ...
		prodCategories = mDaoImpl.getProductCategories(
				Utils.getMallId(mContext), null);
		// The category button appears only when more than one product category exists. With a
		// single category, or a null result, there is nothing to switch to.
		if (prodCategories != null) {
			if (prodCategories.size() > 1) {
				fabMenu.setVisibility(View.VISIBLE);
			} else {
				fabMenu.setVisibility(View.GONE);
			}
		} else {
			fabMenu.setVisibility(View.GONE);
		}

		// SETTING CLICK LISTENER FOR FLOATING MENU BUTTON ...
		fabMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPopupMenu(arg0);
			}
		});

		// The empty-state text is built from the category, so a category "Shoes" gives "Shoes are
		// not available".
		mNoProducts.setText(selectedCategoryName + " are not available");

		// The first tap clears any typed text and shows the search icon again. A tap on an already
		// empty field resets the adapter filter and hides the search bar.
		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = etSearch.getText().toString();
				if ((text != null) && (!text.isEmpty())) {
					etSearch.getText().clear();
					imgSearch.setVisibility(View.VISIBLE);
				} else {
					onQueryTextChange("");
					llSearchLayout.setVisibility(View.GONE);
				}
			}

		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Each non-empty keystroke filters through onQueryTextSubmit. When the text becomes
			// empty, only the search icon is restored; the filter is reset by imgClose.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = etSearch.getText().toString();
				if (text.isEmpty()) {
					imgSearch.setVisibility(View.VISIBLE);
				} else {
					onQueryTextSubmit(text);
					imgSearch.setVisibility(View.GONE);
				}
			}

		});

		// OPENING SEARCH LAYOUT ...
		searchBarTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llSearchLayout.setVisibility(View.VISIBLE);
				etSearch.setFocusable(true);
				etSearch.requestFocus();
			}
		});

		// Three modes. "Share" only retitles the action bar. Products resolve the store that owns
		// the category. Services build serviceCates from the service categories of the stored
		// STOREID, or of the mall id when none is stored.
		if (selectedCategoryName != null
				&& selectedCategoryName.equalsIgnoreCase("Share")) {
			if (campaignScreenName != null) {
				((HomeActivity) getActivity()).getSupportActionBar().setTitle(
						StringUtils.strip(campaignScreenName));
			}
		} else if (!isService) {
			storeId = mDaoImpl.getProductsStoreId(selectedCategoryName);
		} else {
			// Group mode keeps the categories whose GroupName matches the selected name, ignoring
			// case.
			if (isGroup) {
				ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl
						.getServiceCategories(Utils.getMallId(mContext),
								mPreferences.getString("STOREID",
										Utils.getMallId(mContext)));
				if (serviceCategories != null) {
					for (int i = 0; i < serviceCategories.size(); i++) {
						if (serviceCategories.get(i).GroupName
								.equalsIgnoreCase(selectedCategoryName)) {
							serviceCates.add(serviceCategories.get(i));
						}
					}
				}
			} else {
				ArrayList<ServiceCategories.ServiceCateJobs> serviceCategories = mDaoImpl
						.getServiceCategories(Utils.getMallId(mContext),
								mPreferences.getString("STOREID",
										Utils.getMallId(mContext)));
				// Outside group mode, only ungrouped categories (null or empty GroupName) are
				// kept, and only those flagged special with "yes" or "true" in any case.
				if (serviceCategories != null) {
					for (int i = 0; i < serviceCategories.size(); i++) {
						if (serviceCategories.get(i).GroupName == null
								|| serviceCategories.get(i).GroupName
										.equalsIgnoreCase("")) {
							if (serviceCategories.get(i).IsSpecialService != null
									&& (serviceCategories.get(i).IsSpecialService
											.equalsIgnoreCase("yes") || serviceCategories
											.get(i).IsSpecialService
											.equalsIgnoreCase("true"))) {

								serviceCates.add(serviceCategories.get(i));
							}
						}
					}
				}
			}
		}

		actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		actionBarTitle = (TextView) getActivity().findViewById(actionBarTitleId);
		if (actionBarTitleId > 0 && actionBarTitle != null) {
			actionBarTitle.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
			Utils.setFont(actionBarTitle, Utils.regular_Font, "TextView");
		}
		// Registering for the options menu makes onPrepareOptionsMenu run, and that method decides
		// whether the filter item shows.
		setHasOptionsMenu(true);

		loadContent();

		return inflatedLayout;

	}

	// POPUPMENU SHOW FUNCTION ...
	public void showPopupMenu(View v) {
		menuPop = new PopupMenu(mContext, v);

		addFabButtonsForCategories();
		menuPop.show();

		// POPUP MENU TAP EVENT ...
		menuPop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				selectedCategoryName = item.getTitle().toString();
				loadContent();

				return false;
			}
		});

	}

	/**
	 * Adds every product category name except "products" (case-insensitive). menuPop must already
	 * exist, so this runs only from showPopupMenu.
	 */
	private void addFabButtonsForCategories() {
		if (prodCategories != null) {
			for (ProductCategories.ProdCateJobs prodCateJobs : prodCategories) {
				if (!prodCateJobs.Name.equalsIgnoreCase("products")) {
					menuPop.getMenu().add(prodCateJobs.Name);
				}
			}
		}
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * For products only, once the menu holds a filter item, this hides the search action and shows
	 * the filter only when the category has sub-categories.
	 */
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (!isService && menu != null) {
			if (menu.findItem(R.id.filter) != null) {
				menu.findItem(R.id.menuaction_search).setVisible(false);
				mSubCateList = getSubCates();
				if (mSubCateList != null && mSubCateList.size() > 0) {
					menu.findItem(R.id.filter).setVisible(true);
				} else {
					menu.findItem(R.id.filter).setVisible(false);
				}
			}
		}
	}

	/**
	 * Resolves the category's name id, then appends each sub-category Name to mSubCateList and
	 * returns that same list. The list is not cleared first, so it keeps the names from earlier
	 * calls.
	 */
	public ArrayList<String> getSubCates() {
		String nameId = mDaoImpl.getProdCategoryNameId(selectedCategoryName);
		ArrayList<ProductSubCategories.ProdSubCateJobs> prodSubCateJobs = mDaoImpl
				.getProductSubCategories(nameId);
		if (prodSubCateJobs != null && prodSubCateJobs.size() > 0) {
			for (int i = 0; i < prodSubCateJobs.size(); i++) {
				mSubCateList.add(prodSubCateJobs.get(i).Name);
			}
		}
		return mSubCateList;
	}

	/**
	 * The filter item opens HomeActivity screen 9 for the current category. mContext must be a
	 * HomeActivity or the cast throws.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.filter:

			if (mSubCateList != null && mSubCateList.size() > 0) {
				((HomeActivity) mContext).openScreen(9, selectedCategoryName,
						false, false);
			} else {
				Utils.toast("No sub categories", mContext);
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clearing "selected_items" drops the sub-category filter, so the next instance starts
	 * unfiltered. Any failure here is ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mPrefEditor.putString("selected_items", null);
			mPrefEditor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Same reset as onDestroy, but here an exception is not caught.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mPrefEditor.putString("selected_items", null);
		mPrefEditor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rebuilds the whole grid. It is called from onCreateView, from refresh completion, from
	 * singleCallBack and from toggleScreen. Each call re-registers the listeners and starts again
	 * from new, empty lists.
	 */
	public void loadContent() {
		searchBar.setOnQueryTextListener(this);

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchBar.onActionViewExpanded();
				searchBar.setIconifiedByDefault(true);
			}
		});

		searchBar.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				searchBar.setVisibility(View.GONE);
				return false;
			}
		});

		jsonStrings = new ArrayList<String>();
		mFilterArrayList = new ArrayList<String>();
		// selectedCategoryName must be non-null here. In shared mode, "12_34" splits into
		// ["12","34"], and a plain "12" becomes a one-element array.
		if (selectedCategoryName.equalsIgnoreCase("Share")) {
			if (shareId != null) {
				Log.i("Shared Items Id ", "" + shareId);
				if (shareId.contains("_")) {
					shareIdArray = shareId.split("_");
				} else {
					shareIdArray = new String[1];
					shareIdArray[0] = shareId;
				}
				if (shareIdArray != null) {
					// Collects the cached JSON for each id. Before any fetch, the first missing id
					// ends the scan and sets getJobs, and then all ids are requested in one task,
					// provided the network is up.
					for (int i = 0; i < shareIdArray.length; i++) {
						if (mDaoImpl.getSharedProducts(shareIdArray[i]) != null) {
							jsonStrings.add(mDaoImpl
									.getSharedProducts(shareIdArray[i]));
						} else {
							if (!fromServer) {
								getJobs = true;
								break;
							}
						}
						if (getJobs) {
							break;
						}
					}
					if (getJobs) {
						if (Utils.isNetworkAvailable(mContext))
							new SingleJobAsyncTask(mContext, shareId,
									"Products", this).execute(shareIdArray);
					}
				}
			}
		} else {
			// With a saved filter, products are loaded one selected sub-category at a time. They
			// are scoped to STOREID only when a store id was resolved. A null result ends the loop
			// and keeps what was gathered so far.
			String subCatesJsonString = mPreferences.getString("selected_items", null);
			if (subCatesJsonString != null) {
				ArrayList<String> subCatesSelectedList = new ArrayList<String>();
				subCatesSelectedList = gson.fromJson(subCatesJsonString, arrayListType);

				String[] subURLs = new String[subCatesSelectedList.size()];
				for (int i = 0; i < subCatesSelectedList.size(); i++) {
					subURLs[i] = subCatesSelectedList.get(i);
				}

				for (int i = 0; i < subCatesSelectedList.size(); i++) {
					ArrayList<String> prodJsons = new ArrayList<String>();
					String subCateNameId = subCatesSelectedList.get(i);

					if (storeId != null && !storeId.equalsIgnoreCase("")) {
						prodJsons = mDaoImpl.getProducts(selectedCategoryName, mPreferences.getString("STOREID", ""), subCateNameId);
					} else {
						prodJsons = mDaoImpl.getProducts(selectedCategoryName, null, subCateNameId);
					}
					if (prodJsons == null) {
						break;
					}
					jsonStrings.addAll(prodJsons);
				}
			} else {
				// Without a filter, the whole category is loaded. The result can be null, which
				// counts as empty below.
				if (storeId != null && !storeId.equalsIgnoreCase("")) {
					jsonStrings = mDaoImpl.getProducts(selectedCategoryName, mPreferences.getString("STOREID", ""), null);
				} else {
					jsonStrings = mDaoImpl.getProducts(selectedCategoryName, null, null);
				}
			}
			// Products stored without the category's record count (such as a featured row's) are
			// not the category yet, so it is fetched as when nothing is stored.
			if (mDaoImpl.getJobCount(selectedCategoryName, "totalNumRecords") == 0) {
				jsonStrings = null;
			}
		}

		if (!isService) {
			if (jsonStrings != null && jsonStrings.size() > 0) {
				// The page count is derived from the loaded size, so 300 items give page 2 and 149
				// give page 0.
				pageNumber = (jsonStrings.size() / 150);

				// "Popularity" sorts ascending by overallRating. Every comparison parses both JSON
				// strings.
				Collections.sort(jsonStrings, new ProductComparator("Popularity"));
				highlightListAdapter = new GridAdapter(mContext, jsonStrings, "Products", this);
				mProductsStaggGridView.setAdapter(highlightListAdapter);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				mRetryLayout.setVisibility(View.GONE);
				mNoProducts.setVisibility(View.GONE);
				pullToRefreshLayout.setColorSchemeResources(R.color.app_theme, R.color.app_theme_dark, R.color.color_accent);
				// A swipe requests page 1 of the category again. The result arrives in
				// onRefreshCompleted(), which calls loadContent.
				pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					public void onRefresh() {
						new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), ProductsFragment.this, "Refresh", selectedCategoryName, 1).execute();
					}
				});

			} else {
				// Nothing is cached, so a refresh starts at once while the no-products text shows.
				// When the API count is negative, the retry button is also wired. An exception
				// while reading the count gives the same visible state.
				new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), ProductsFragment.this, "Refresh", selectedCategoryName, 1).execute();
				pullToRefreshLayout.setVisibility(View.GONE);
				try {
					if (mDaoImpl.getApiCount(selectedCategoryName) < 0) {
						mRetryLayout.setVisibility(View.GONE);
						mNoProducts.setVisibility(View.VISIBLE);
						mRetryBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), ProductsFragment.this, "Retry",
										selectedCategoryName, 1).execute();
							}
						});
					} else {
						mRetryLayout.setVisibility(View.GONE);
						mNoProducts.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					mRetryLayout.setVisibility(View.GONE);
					mNoProducts.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Services use serviceCates directly. They get no refresh, filter or paging wiring.
			highlightListAdapter = new GridAdapter(mContext, serviceCates,
					"Services", this);
			mProductsStaggGridView.setAdapter(highlightListAdapter);
		}

		// GETTING IN FILTER ...
		if (!isService) {
			// Keeps each product whose SubCategoryType equals a selected id, ignoring case. A
			// product is added once per matching id. The adapter is replaced only if at least one
			// product matched; otherwise the unfiltered grid stays.
			String subCateString = mPreferences.getString("selected_items", null);
			if (subCateString != null && subCateString.length() > 0) {
				mFilterArrayList = new ArrayList<String>();
				ArrayList<String> subCateSelectedList = new ArrayList<String>();
				subCateSelectedList = gson.fromJson(subCateString, arrayListType);

				if (jsonStrings != null && jsonStrings.size() > 0) {
					for (int i = 0; i < jsonStrings.size(); i++) {
						for (int j = 0; j < subCateSelectedList.size(); j++) {
							if (highlightListAdapter.getName("SubCategoryType", jsonStrings.get(i)).equalsIgnoreCase(subCateSelectedList.get(j))) {
								mFilterArrayList.add(jsonStrings.get(i));
							}
						}
					}

				}
				if (mFilterArrayList != null && mFilterArrayList.size() > 0) {
					highlightListAdapter.removeAll();
					highlightListAdapter = new GridAdapter(mContext, mFilterArrayList, "Products", this);
					mProductsStaggGridView.setAdapter(highlightListAdapter);
					// removeAll emptied the old list; the sort spinner reorders jsonStrings.
					jsonStrings = mFilterArrayList;
				}
			} else {
				try {
					// Without a filter, the adapter filter is cleared. When no adapter was built
					// (empty product list), the exception is caught and printed.
					highlightListAdapter.getFilter().filter(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The sort options come from the sort_list array. Popularity, High Price and Low Price
		// reorder jsonStrings in place and rebuild the grid through loadRefreshedData.
		ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getResources()
				.getStringArray(com.galtelor.krupsdfc.R.array.sort_list));
		spSort.setAdapter(arrayAdapter);
		spSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(jsonStrings!=null){
					Log.e("test", " >>>>>>>>> in item selected");

					if(spSort.getSelectedItem().toString().equalsIgnoreCase("Popularity")){
						Collections.sort(jsonStrings, new ProductComparator("popularity"));
						loadRefreshedData();
					}
					else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Recent")){
					}
					else if(spSort.getSelectedItem().toString().equalsIgnoreCase("High Price")){
						Collections.sort(jsonStrings, new ProductComparator("high"));
						loadRefreshedData();
					}
					else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Low Price")){
						Collections.sort(jsonStrings, new ProductComparator("low"));
						loadRefreshedData();
					}
					else if(spSort.getSelectedItem().toString().equalsIgnoreCase("Oldest")){

					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});



	}

	/**
	 * Logs each item's MRP, then sets a new adapter over the reordered list. Any search text
	 * applied to the previous adapter is not carried over.
	 */
	public void loadRefreshedData(){
		for(int i=0;i<jsonStrings.size();i++){	
			Log.i("test", ">>>>>>> values "+	mDaoImpl.getName("MRP", jsonStrings.get(i)));
		}
		highlightListAdapter = new GridAdapter(mContext, jsonStrings, "Products", this);
		mProductsStaggGridView.setAdapter(highlightListAdapter);
	}

	/**
	 * Paging runs only for non-service, non-shared categories with no sub-category filter, and
	 * only while the local product row count differs from the category's totalNumRecords.
	 */
	public void loadMoreLisener() {
		isLoading = false;
		if ((!isService)
				&& (selectedCategoryName != null && !selectedCategoryName
						.equalsIgnoreCase("Share"))
				&& mDaoImpl.getRecordsCount("TABLE_PRODUCTS", null, null, false) != mDaoImpl
						.getJobCount(selectedCategoryName, "totalNumRecords")
				&& mPreferences.getString("selected_items", null) == null) {
			beforeLoadingcount = mDaoImpl.getJobCount(selectedCategoryName,
					"count");
			// A page is requested only while more records exist than are stored, for example
			// totalNumRecords 500 against count 150. The page arrives in
			// onRefreshCompleted(Object).
			if (mDaoImpl.getJobCount(selectedCategoryName, "totalNumRecords") > mDaoImpl
					.getJobCount(selectedCategoryName, "count")) {
				if (Utils.isNetworkAvailable(mContext)) {
					footerView.setVisibility(View.VISIBLE);
					pageNumber = pageNumber + 1;
					isLoading = true;
					new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), ProductsFragment.this, "loadMore",
							selectedCategoryName,pageNumber).execute();
				} else {
					Utils.toast("Internet not available", mContext);
					footerView.setVisibility(View.GONE);
				}
			} else {
				footerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onListItemClick(Object id, int position) {
		if (!isService) {
			String finalProdid = (String) id;
			Intent productDetails = new Intent(mContext, DescriptionTabsPage.class);
			productDetails.putExtra("PRODUCTID", "" + finalProdid);
			// Shared items can come from any category, so the product type is read from the share
			// record of the id after removeDot.
			if (selectedCategoryName.equalsIgnoreCase("Share")) {
				productDetails.putExtra("PRODUCTTYPE", mDaoImpl
						.getShareItemType("TABLE_PRODUCTS",
								mDaoImpl.removeDot("" + finalProdid)));
			} else {
				productDetails.putExtra("PRODUCTTYPE", selectedCategoryName);
			}
			startActivity(productDetails);
		} else {
			ServiceCategories.ServiceCateJobs clickedServiceCateJob = (ServiceCategories.ServiceCateJobs) id;
			// In group mode, special services open the group screen. Otherwise the cached job
			// decides the request range: logged in gives 11..11 with a cached job and 10..11
			// without one; logged out fetches 10..10 only when nothing is cached.
			if (isGroup) {
				if (clickedServiceCateJob != null) {
					try {
						if (clickedServiceCateJob.IsSpecialService != null
								&& (clickedServiceCateJob.IsSpecialService
										.equalsIgnoreCase("Yes") || clickedServiceCateJob.IsSpecialService
										.equalsIgnoreCase("true"))) {

							Intent intentSpecial = new Intent(mContext,
									ServiceSpecialGroup.class);
							intentSpecial.putExtra("SPECIALSERVICEGROUP",
									clickedServiceCateJob);
							startActivity(intentSpecial);
						} else {

							ServiceType.ServiceJobs job = mDaoImpl
									.getServiceJob(clickedServiceCateJob.Name);
							if (Utils.isNetworkAvailable(mContext)) {
								if (mPreferences.getBoolean(
										"LOGGED_IN", false)) {

									if (job != null) {
										startAsync(11, 11,
												clickedServiceCateJob.Name,
												null, "Services",
												null);
									} else {
										startAsync(10, 11,
												clickedServiceCateJob.Name,
												null, "Services",
												null);
									}
								} else {
									if (job == null) {
										startAsync(10, 10,
												clickedServiceCateJob.Name,
												null, "Services",
												null);

									} else {

										Intent intent = new Intent(mContext,
												DescriptionTabsPage.class);
										intent.putExtra("SERVICE", job);
										mContext.startActivity(intent);
									}
								}
							} else {
								// When offline, the details screen opens with whatever job is
								// cached, and that job may be null.
								Intent intent = new Intent(mContext,
										DescriptionTabsPage.class);
								intent.putExtra("SERVICE", job);
								mContext.startActivity(intent);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Outside group mode, serviceCates holds only special services, so every tap opens
				// the special group screen.
				Intent intentSpecial = new Intent(mContext,
						ServiceSpecialGroup.class);
				intentSpecial.putExtra("SPECIALSERVICEGROUP",
						clickedServiceCateJob);
				startActivity(intentSpecial);
			}

		}
	}

	/**
	 * The network is checked again here. Results come back to this fragment through the callback
	 * passed to GetContent_AsyncTask.
	 */
	private void startAsync(int start, int end, String name, String secondary,
			String type, String extra) {
		if (Utils.isNetworkAvailable(mContext)) {
			GetContent_AsyncTask asyncTask = new GetContent_AsyncTask(mContext,
					start, end, name, secondary, type, extra, this);
			asyncTask.execute();
		} else {
			Utils.toast("Internet Not Available", mContext);
		}
	}

	/**
	 * Pull-to-refresh entry point. It starts the same page-1 request as a swipe.
	 */
	@Override
	public void onRefreshStarted(View view) {
		new RefreshContent_AsyncTask(mContext, 12, ProductsFragment.class.getSimpleName(), this, "Refresh", selectedCategoryName, 1)
				.execute();
	}

	@Override
	public void onRefreshCompleted() {
		// On API levels above 13, this resets the paging state and stops the spinner. The fresh
		// unscoped list only decides whether loadContent runs; loadContent then reads the database
		// again with the current store and filter.
		if (Build.VERSION.SDK_INT > 13) {
			beforeLoadingcount = 0;
			isLoading = false;
			pullToRefreshLayout.setRefreshing(false);

			jsonStrings = mDaoImpl.getProducts(selectedCategoryName, null, null);
			if (jsonStrings != null) {
				loadContent();

			} else {
				Utils.toast("Products not found in " + selectedCategoryName,
						mContext);
			}
		}
	}

	@Override
	public void onRefreshCompleted(Object object) {
		// Handles a load-more page. Each job is serialized to JSON and appended to the adapter.
		// With a filter, a job is added once per matching selected id. Without one, a job is
		// skipped when an identical string is already in jsonStrings.
		isLoading = false;
		footerView.setVisibility(View.GONE);
		Products products = (Products) object;
		String subCatesJsonString = mPreferences.getString("selected_items",
				null);
		if (products != null) {
			if (products.jobs != null) {

				// A page shorter than pageSize means no further records, so the footer stays
				// hidden.
				if (products.jobs.size() < pageSize) {
					footerView.setVisibility(View.GONE);
				}

				for (int i = 0; i < products.jobs.size(); i++) {
					String json = gson.toJson(products.jobs.get(i));
					if (json != null) {
						if (subCatesJsonString != null) {

							ArrayList<String> subCatesSelectedList = new ArrayList<String>();
							subCatesSelectedList = gson.fromJson(
									subCatesJsonString, arrayListType);
							for (int k = 0; k < subCatesSelectedList.size(); k++) {
								if (highlightListAdapter
										.getName("SubCategoryType", json)
										.equalsIgnoreCase(
												subCatesSelectedList.get(k))) {
									highlightListAdapter.addnewitem(json);
								}
							}

						} else {
							if (!jsonStrings.contains(json)) {
								highlightListAdapter.addnewitem(json);
							}
						}

					}
				}
			}
		}
	}

	@Override
	public void toggleScreen() {

	}

	@Override
	public void toggleSpinnerLayout(String street) {
	}

	@Override
	public void toggleScreen(String refID, String refName, String type) {

	}

	/**
	 * Reloads only when shared JSON for the given category is already in the database.
	 */
	@Override
	public void toggleScreen(String selectedCategory, String type) {
		if (mDaoImpl.getSharedProducts(selectedCategory) != null) {
			loadContent();
		}
	}

	@Override
	public void toggleRightSlideMenu(boolean topicSelected, String screenName) {

	}

	@Override
	public boolean onClose() {
		// Resets the search filter when the search view closes. Errors, such as a missing adapter,
		// are ignored.
		try {
			highlightListAdapter.filterData(null);
			footerView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		try {
			if (query.length() > 0) {
				highlightListAdapter.filterData(query);
				footerView.setVisibility(View.GONE);
			} else {
				highlightListAdapter.filterData("");
				if (query.length() > 0)
					footerView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		try {
			if (newText.length() > 0) {
				highlightListAdapter.filterData(newText);
				footerView.setVisibility(View.GONE);
			} else {
				highlightListAdapter.filterData("");
				if (newText.length() > 0)
					footerView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onRefreshCompleted(String selectedCateg) {

	}

	/**
	 * Callback for reporting a changed cart item count.
	 */
	public interface CartCount {
		void changeCartCount(int count);
	}

	@Override
	public void singleCallBack(Object object, String requestedFor) {
		fromServer = true;
		getJobs = false;
		loadContent();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the latest scroll positions for isScrollCompleted to read when scrolling stops.
		this.currentFirstVisibleItem = firstVisibleItem;
		this.currentVisibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.currentScrollState = scrollState;
		this.isScrollCompleted();
	}

	/**
	 * Once scrolling is idle and the last visible row reaches the end, for example first 10 plus
	 * visible 8 against a total of 18, it marks loading and asks loadMoreLisener for the next
	 * page.
	 */
	private void isScrollCompleted() {
		if (this.currentVisibleItemCount > 0
				&& this.currentScrollState == SCROLL_STATE_IDLE) {
			if (((this.currentFirstVisibleItem + this.currentVisibleItemCount) >= this.totalItemCount) && !isLoading) {
				isLoading = true;
				loadMoreLisener();
			}
		}
	}

	// Sorts product JSON strings by rating or by price.
	class ProductComparator implements Comparator<String> {
		/**
		 * The JSON key compared, either "overallRating" or "MRP". The low and high flags pick the
		 * price direction.
		 */
		private String type = "";
		boolean low = false;
		boolean high = false;

		public ProductComparator() {

		}

		/**
		 * Maps sort names to keys. "popularity" compares overallRating ascending, "high" compares
		 * MRP descending and "low" compares MRP ascending.
		 */
		public ProductComparator(String type) {
			if(type.equalsIgnoreCase("popularity")){
				setType("overallRating");
			}else if(type.equalsIgnoreCase("high")){
				setType("MRP");
				high=true;
			}else if(type.equalsIgnoreCase("low")){
				setType("MRP");
				low=true;
			}
		}

		public int compare(String lhs, String rhs) {
			int cond = 0;
			Type prod1HashMap = new TypeToken<HashMap<String, Object>>() {
			}.getType();
			Type prod2HashMap = new TypeToken<HashMap<String, Object>>() {
			}.getType();

			// Gson decodes JSON numbers in a map as Double, so an MRP of 1299 arrives as "1299.0".
			// A missing key makes get() return null and toString() throw.
			HashMap<String, Object> prod1 = gson.fromJson(lhs, prod1HashMap);
			HashMap<String, Object> prod2 = gson.fromJson(rhs, prod2HashMap);

			if (low) {
				// getMRP drops a zero decimal and Utils.extractNumbers keeps the number. For
				// example, "1299.0" becomes "1299" and "Rs. 49.50" becomes "49.50". An empty
				// result counts as 0.
				String pr1 =  getMRP(prod1.get(getType()).toString());
				String pr2 = getMRP(prod2.get(getType()).toString());
				pr1 = Utils.extractNumbers(pr1);
				pr2 = Utils.extractNumbers(pr2);
				if(pr1.isEmpty()||pr1==null){
					pr1="0";
				}
				if(pr2.isEmpty()||pr2==null){
					pr2="0";
				}
				double price1=Double.valueOf(pr1);
				double price2=Double.valueOf(pr2);
				if (price1 > price2) {
					cond = 1;
				} else if (price1 < price2) {
					cond = -1;
				} else
					cond = 0;
			} else if(high){
				// The same price parsing as the low branch, with the signs reversed so that higher
				// prices sort first.
				String pr1 =  getMRP(prod1.get(getType()).toString());
				String pr2 = getMRP(prod2.get(getType()).toString());
				pr1 = Utils.extractNumbers(pr1);
				pr2 = Utils.extractNumbers(pr2);
				if(pr1.isEmpty()||pr1==null){
					pr1="0";
				}
				if(pr2.isEmpty()||pr2==null){
					pr2="0";
				}
				double price1=Double.valueOf(pr1);
				double price2=Double.valueOf(pr2);
				if (price1 > price2) {
					cond = -1;
				} else if (price1 < price2) {
					cond = 1;
				} else
					cond = 0;
			}else {
				// The rating branch parses each value as a Double and sorts ascending. It also
				// runs when no known sort name was given, in which case the key is "".
				Double totalReviews1 = Double.valueOf(prod1.get(getType())
						.toString());
				Double totalReviews2 = Double.valueOf(prod2.get(getType())
						.toString());
				if (totalReviews1 > totalReviews2) {
					cond = 1;
				} else if (totalReviews1 < totalReviews2) {
					cond = -1;
				} else
					cond = 0;
			}

			return cond;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
	
	/**
	 * Removes the part after the last dot when that part parses to 0 or is not an integer. So
	 * "250.0" gives "250", "250.75" is kept unchanged, and "abc.x" gives "abc". A null input or
	 * one without a dot is returned as is.
	 */
	private String getMRP(String mrp) {
		String finalMrp = mrp;
		if (mrp != null && mrp.contains(".")) {
			String ext = mrp.substring(mrp.lastIndexOf(".") + 1, mrp.length());
			int extInt = 0;
			try {
				extInt = Integer.parseInt(ext);
			} catch (Exception e) {
			}
			if (extInt != 0) {
				finalMrp = mrp;
			} else {
				finalMrp = mrp.substring(0, mrp.lastIndexOf("."));
			}
		}
		return finalMrp;
	}


}
