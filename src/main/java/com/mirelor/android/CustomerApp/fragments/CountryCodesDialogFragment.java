/*
 * Shows a full-screen dialog listing country codes that are read from a raw JSON resource.
 * onCreate parses the resource with Gson into countryCodes and copies the entries into the view
 * model, which the data-bound layout displays. When a row is tapped, the entry at the same
 * position in countryCodes goes to the target fragment through OnCountryCodeSelectedListener, and
 * the dialog closes. The close button only dismisses. The caller must set a target fragment that
 * implements the listener before the view is built, because setupViews casts it.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itemclick.support.ItemClickSupport;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.databinding.FragmentCountryCodesBinding;
import com.mirelor.android.CustomerApp.models.CountryCode;
import com.mirelor.android.CustomerApp.models.viewModels.CountryViewModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link DialogFragment} subclass listing country codes.
 * The target fragment must implement the
 * {@link CountryCodesDialogFragment.OnCountryCodeSelectedListener} interface
 * to receive the selected code.
 * Use the {@link CountryCodesDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CountryCodesDialogFragment extends DialogFragment  {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	ImageButton mclose;
	/**
	 * Its items list drives the bound list; it is filled in onCreate, before onCreateView binds it
	 * to the layout.
	 */
	CountryViewModel countryViewModel;
	/**
	 * Kept beside the view model so a tapped row position can be mapped back to a CountryCode;
	 * addAll appends in order, so both lists share the same indexes.
	 */
	ArrayList<CountryCode> countryCodes;
	RecyclerView recyclerview;

	private String mParam1;
	private String mParam2;

	public CountryCodesDialogFragment() {
		// Required empty public constructor
	}

	public static CountryCodesDialogFragment newInstance() {

		return  new CountryCodesDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		countryViewModel = new CountryViewModel();
		try {
			InputStream is = getResources().openRawResource(R.raw.country_codes);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<CountryCode> type, which a
			// plain class literal cannot express under erasure.
			countryCodes = gson.fromJson(reader, new TypeToken<List<CountryCode>>() {}.getType());
			countryViewModel.items.addAll(countryCodes);

			// Closing the raw stream is enough because the readers only wrap it.
			is.close();
		}
		catch (IOException e)
		{
			// An IOException is only printed; the dialog is still created with whatever was
			// loaded.
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		FragmentCountryCodesBinding fragmentBinding =
				DataBindingUtil.inflate(inflater, R.layout.fragment_country_codes, container, false);

		fragmentBinding.setViewModel(countryViewModel);
		View view = fragmentBinding.getRoot();

		setupViews(view);

		return view;
	}

	private void setupViews(View view) {

		// The cast runs once, when the views are built. A target that does not implement the
		// interface throws ClassCastException here. A missing target gives null, which fails only
		// when a row is tapped.
		final OnCountryCodeSelectedListener listener = (OnCountryCodeSelectedListener)getTargetFragment();

		mclose= view.findViewById(R.id.close);

		recyclerview = view.findViewById(R.id.country_code_recyclerview);

		recyclerview.setItemAnimator(new DefaultItemAnimator());

		final DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity(),
				DividerItemDecoration.VERTICAL);

		recyclerview.addItemDecoration(dividerDecoration);

		ItemClickSupport.addTo(recyclerview)
				.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
						   @Override
						   public void onItemClicked(RecyclerView recyclerView, int position, View v) {
							   // position indexes countryCodes directly, so a tap on the third row
							   // (position 2) sends the third parsed entry.
							   listener.onCountryCodeSelected(countryCodes.get(position));
							   dismiss();
						   }
					   }
				);


		mclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		// safety check
		Dialog dialog = getDialog();
		// getDialog returns null when the fragment is shown embedded instead of as a dialog, and
		// there is no window to resize then.
		if (dialog == null) {
			return;
		}

		// By onStart the dialog's window exists. Setting both dimensions to MATCH_PARENT makes it
		// fill the screen instead of wrapping its content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Implemented by the target fragment to receive the country code picked in this dialog.
	 */
	public interface OnCountryCodeSelectedListener {
		void onCountryCodeSelected(CountryCode mcountryCode);
	}

}
