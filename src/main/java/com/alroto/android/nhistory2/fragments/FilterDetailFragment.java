/*
 * Edits one message filter (app name, package, title, text, active flag, and remove-or-keep type)
 * and saves it through DBHelper. onCreate restores currentFilter from the arguments, then
 * onCreateView finds the views, prefills them, and shows an intro dialog until the user taps "got
 * it". Selecting the keep type requires premium; other users get a purchase prompt and the radio
 * falls back to remove. doneMenuSelected and deleteMenuSelected serve the menu items shown in
 * onResume, and each writes to the database and pops back.
 */
package com.alroto.android.nhistory2.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alroto.android.nhistory2.MainActivity;
import com.alroto.android.nhistory2.R;
import com.alroto.android.nhistory2.async.AsyncFilterAutocompleteInitializer;
import com.alroto.android.nhistory2.database.DBHelper;
import com.alroto.android.nhistory2.entity.MyFilter;
import com.alroto.android.nhistory2.helpers.MyLog;
import com.alroto.android.nhistory2.helpers.SharedPreferencesHelper;
import com.alroto.android.nhistory2.inapp.InAppPurchase;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates or edits a MyFilter. A null currentFilter means a new filter; the filter to edit must be
 * set with setCurrentFilter before the fragment is added, which also keeps it in the arguments.
 */
public class FilterDetailFragment extends Fragment {

    private static final String LOGTAG = "FilterDetailFragment";

    /**
     * Cached in onCreate and returned by the overridden getContext; setContext can replace it from
     * outside.
     */
    private Context context;

    private AutoCompleteTextView etAppName;
    private AutoCompleteTextView etPackageName;
    private AutoCompleteTextView etTitle;
    private AutoCompleteTextView etText;
    private SwitchCompat cbActive;

    private RadioGroup rgType;
    private RadioButton rb_remove_matched;
    private RadioButton rb_keep_matched;
    private TextView tv_remove_matched_desc;
    private TextView tv_keep_matched_desc;
    private TextView tv_keep_matched_warning;

    private OnFragmentInteractionListener mListener;

    /**
     * Null for a new filter; otherwise its id decides between insert and update in
     * doneMenuSelected.
     */
    private MyFilter currentFilter;

    /**
     * The arguments stay empty until setCurrentFilter puts the edited filter into them, so a
     * recreated fragment gets it back in onCreate.
     */
    public static FilterDetailFragment newInstance() {
        FilterDetailFragment fragment = new FilterDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FilterDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Requires the bundle created in newInstance; when no filter was stored, the lookup yields
        // null and the screen creates a new one.
        currentFilter = (MyFilter) getArguments().getSerializable("currentFilter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter_detail_2, container, false);
        initializeUIElements(view);
        // Prefill needs the views found first, and it runs before the intro dialog appears.
        fillFilterDataIfPresent();
        handleInfoWindow();
        return view;
    }

    private void handleInfoWindow() {
        // The flag is set only by the dialog's "got it" button; closing the dialog leaves it
        // false, so the dialog reappears on every view creation.
        boolean hasGotIt = SharedPreferencesHelper.getInstance().getBoolean("filter_detail_got_it_checkbox", false);
        if(!hasGotIt) {
            showInfoDialog();
        }
    }

    private void showInfoDialog() {
        new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE).
                setTitleText(R.string.nav_item_filters).
                setContentText(getString(R.string.filter_detail_description)).
                setConfirmButton(R.string.got_it, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        SharedPreferencesHelper.getInstance().setBoolean("filter_detail_got_it_checkbox", true);
                    }
                }).
                setCancelButton(R.string.common_close, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).
                show();
    }

    private void initializeUIElements(View view) {
        etAppName = view.findViewById(R.id.filter_detail_field_app_name);
        etPackageName = view.findViewById(R.id.filter_detail_field_package_name);
        etTitle = view.findViewById(R.id.filter_detail_field_title);
        etText = view.findViewById(R.id.filter_detail_field_text);

        cbActive = view.findViewById(R.id.filter_detail_active_checkbox);
        // New filters default to active; fillFilterDataIfPresent overrides this when editing.
        cbActive.setChecked(true);

        initRadioButtonsAndBehaviour(view);

        // Autocomplete suggestions load in the background; the fields can be used before they
        // arrive.
        AsyncFilterAutocompleteInitializer initializer =
                new AsyncFilterAutocompleteInitializer(this.getContext(), etAppName, etPackageName, etTitle, etText);
        initializer.execute();
    }

    private void initRadioButtonsAndBehaviour(View view) {
        rgType = view.findViewById(R.id.rg_type);
        rb_remove_matched = view.findViewById(R.id.rb_remove_matched);
        rb_keep_matched = view.findViewById(R.id.rb_keep_matched);
        tv_remove_matched_desc = view.findViewById(R.id.tv_remove_matched_desc);
        tv_keep_matched_desc = view.findViewById(R.id.tv_keep_matched_desc);
        tv_keep_matched_warning = view.findViewById(R.id.tv_keep_matched_warning);

        // RadioGroup also fires this listener when a button is checked in code, so prefilling and
        // resetting run onRadioCheckedChanged too.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MyLog.d(LOGTAG, "onCheckedChanged: " + checkedId);
                onRadioCheckedChanged();
            }
        });
    }

    /**
     * The description text follows the selected type. Selecting keep first checks premium, and a
     * refusal reverts to remove before any keep text is shown.
     */
    private void onRadioCheckedChanged() {
        if(rb_remove_matched.isChecked()){
            tv_remove_matched_desc.setVisibility(View.VISIBLE);
            tv_keep_matched_desc.setVisibility(View.GONE);
            tv_keep_matched_warning.setVisibility(View.GONE);
        } else {
            // check if can try keep filters
            if(!isAllowedToUseKeepTypedFilters()){
                setRadioToDefault();
            } else {
                tv_remove_matched_desc.setVisibility(View.GONE);
                tv_keep_matched_desc.setVisibility(View.VISIBLE);
                tv_keep_matched_warning.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setting the stored type to REMOVE_MATCHED keeps the refill below from selecting keep again.
     * The refill also rewrites the text fields with the stored filter's values.
     */
    private void setRadioToDefault() {
        if(currentFilter != null){
            currentFilter.setType(MyFilter.Type.REMOVE_MATCHED);
        }
        rb_remove_matched.setChecked(true);
        rb_keep_matched.setChecked(false);
        fillFilterDataIfPresent();  // refresh the form and the description of the selected type
    }

    /**
     * Returns true at once for premium users. Otherwise it shows the purchase dialog and returns
     * false without waiting for an answer, so the caller resets the radio immediately; "no thanks"
     * resets it again.
     */
    private boolean isAllowedToUseKeepTypedFilters() {
        if(InAppPurchase.getInstance().ismIsPremium()){
            return true;
        }
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                setTitleText(getString(R.string.premium_feature_dialog_topic)).
                setContentText(getString(R.string.premium_feature_dialog_text)).
                setConfirmButton(R.string.premium_feature_dialog_btn_purchase, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // MainActivity starts the purchase flow and this screen is popped;
                        // failures are ignored, and the dialog is dismissed either way.
                        try {
                            ((MainActivity) getActivity()).launchPurchaseFlow(true);
                            getFragmentManager().popBackStack();
                        } catch (Exception ex) {
                            // nothing
                        }
                        sDialog.dismissWithAnimation();
                    }
                }).
                setCancelButton(R.string.premium_feature_dialog_btn_not_thx, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        setRadioToDefault();
                    }
                }).
                show();
        return false;
    }

    /**
     * Any state with the remove button unchecked counts as KEEP_MATCHED.
     */
    private MyFilter.Type getCurrentType() {
        if(rb_remove_matched.isChecked()){
            return MyFilter.Type.REMOVE_MATCHED;
        } else {
            return MyFilter.Type.KEEP_MATCHED;
        }
    }

    /**
     * Does nothing for a new filter, so its fields keep the layout defaults and the active switch
     * stays on.
     */
    private void fillFilterDataIfPresent() {
        if(currentFilter != null){
            etAppName.setText(currentFilter.getApplicationName());
            etPackageName.setText(currentFilter.getPackageName());
            etTitle.setText(currentFilter.getTitle());
            etText.setText(currentFilter.getText());
            cbActive.setChecked(currentFilter.getActive());
            // Any type other than REMOVE_MATCHED, including null, selects keep.
            if(MyFilter.Type.REMOVE_MATCHED.equals(currentFilter.getType())){
                rb_remove_matched.setChecked(true);
                rb_keep_matched.setChecked(false);
            } else {
                rb_remove_matched.setChecked(false);
                rb_keep_matched.setChecked(true);
            }
            // Called explicitly as well, so the descriptions and the premium check reflect the
            // loaded type even when no check state changed.
            onRadioCheckedChanged();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the title, registers with MainActivity and rebuilds the menu; the cast
        // requires the host to be MainActivity.
        getActivity().setTitle(R.string.filter_detail_title);
        ((MainActivity) getActivity()).setCurrentFragment(this);
        showMenuitems();
    }

    /**
     * Done is always shown, delete only when an existing filter is being edited; menu errors are
     * ignored.
     */
    private void showMenuitems() {
        ((MainActivity) getActivity()).hideAllMenuitems();
        try {
            ((MainActivity) getActivity()).getOptionsMenu().findItem(R.id.menu_filter_detail_done).setVisible(true);
            if(currentFilter != null){
                ((MainActivity) getActivity()).getOptionsMenu().findItem(R.id.menu_filter_detail_delete).setVisible(true);
            }
        } catch (Exception ex){
            // nothing
        }
    }

    /**
     * At least one of the four text fields must be non-empty; a filter with only the package
     * filled in is accepted.
     */
    public void doneMenuSelected() {
        if(StringUtils.isEmpty(etAppName.getText()) && StringUtils.isEmpty(etPackageName.getText())
                && StringUtils.isEmpty(etTitle.getText()) && StringUtils.isEmpty(etText.getText())){
            Toast.makeText(context, R.string.filter_all_field_validation_error, Toast.LENGTH_SHORT).show();
            return;
        }
        MyFilter filterFromUI = new MyFilter(etAppName.getText().toString(), etPackageName.getText().toString(), etTitle.getText().toString(), etText.getText().toString(), cbActive.isChecked(), getCurrentType());

        MyLog.i(LOGTAG, "MyFilter assembled from UI: " + filterFromUI.toString());

        // A filter without an id is inserted as new. Otherwise the values from the form are saved
        // under the existing id.
        if(currentFilter == null || currentFilter.getId() == null){
            DBHelper.getInstance().insertFilter(filterFromUI);
        } else {
            filterFromUI.setId(currentFilter.getId());
            DBHelper.getInstance().updateFilter(filterFromUI);
        }
        // Returns to the previous screen right after the write.
        getFragmentManager().popBackStack();
    }

    public void deleteMenuSelected() {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).
                setTitleText(getString(R.string.common_are_you_sure)).
                setContentText(getString(R.string.filter_detail_label_alert_delete_tbody)).
                setConfirmButton(android.R.string.yes, new SweetAlertDialog.OnSweetClickListener() {
                    // Deletes currentFilter and pops back before switching the dialog to its
                    // success state; the delete item is only offered when currentFilter is
                    // non-null.
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // delete here
                        DBHelper.getInstance().deleteFilter(currentFilter);

                        getFragmentManager().popBackStack();

                        sDialog.setTitleText(getString(R.string.common_good_job))
                                .setContentText("")
                                .setConfirmText(getString(android.R.string.ok))
                                .setConfirmClickListener(null)
                                .showCancelButton(false)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                }).
                setCancelButton(android.R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).
                show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MyFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * getArguments must be non-null here, which newInstance guarantees; calling this on a fragment
     * without arguments throws.
     */
    public void setCurrentFilter(MyFilter currentFilter) {
        this.currentFilter = currentFilter;
        getArguments().putSerializable("currentFilter", currentFilter);
    }
}
