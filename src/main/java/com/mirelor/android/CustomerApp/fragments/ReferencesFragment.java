/*
 * Shows booking references in a dialog and returns the values the user gives them to the target
 * fragment. onCreate builds bookingValidations in step with referenceList, so the same index
 * always means the same reference. List-type rows are picked in ReferenceActivity, and the value
 * comes back through onActivityResult. Free-text and mask rows are read from their edit texts when
 * Book Now is pressed. The target fragment must implement OnReferenceBookListener before the
 * dialog is shown. After the mandatory values pass validation, the whole list is handed to it.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.itemclick.support.ItemClickSupport;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.ReferenceActivity;
import com.mirelor.android.CustomerApp.common.logging.AppLogger;
import com.mirelor.android.CustomerApp.common.recyclerview.ReferencesAdapter;
import com.mirelor.android.CustomerApp.common.recyclerview.decoration.SpacingItemDecoration;
import com.mirelor.android.CustomerApp.common.recyclerview.booking.BookingResponder;
import com.mirelor.android.CustomerApp.database.BookingValidationStore;
import com.mirelor.android.CustomerApp.models.BookingValidations;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.ViewUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class ReferencesFragment extends DialogFragment implements View.OnClickListener {
    public io.realm.RealmResults<BookingValidations> pastReferences;
    /**
     * Same length and order as referenceList, because onCreate adds one entry per reference.
     * Index-based writes in onClick and onActivityResult rely on that.
     */
    public ArrayList<BookingValidations> bookingValidations;
    OnReferenceBookListener listener;
    /**
     * Bundle key under which newInstance stores the references and onCreate reads them back.
     */
    private static final String LIST_REF = "list_references";
    private ArrayList<Reference> referenceList;
    private ImageButton mClose;
    private Button mBookNow;
    private RecyclerView referenceListRecyclerview;
    private Context mContext;
    private ReferencesAdapter mReferencesRecyclerAdapter;

    public interface OnReferenceBookListener {
        void OnReferenceBookBtnSelected(ArrayList<BookingValidations> bookingValidations);
    }

    /**
     * The references go into the arguments Bundle rather than a field, so they come back when the
     * system recreates the fragment.
     */
    public static ReferencesFragment newInstance(ArrayList<Reference> references) {
        ReferencesFragment referencesFragment = new ReferencesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(LIST_REF, references);
        referencesFragment.setArguments(args);
        return referencesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        final String userID = ApplicationClass.mobileState.Passenger.ClientId;
        if (getArguments() != null) {
            referenceList = getArguments().getParcelableArrayList(LIST_REF);
        }
        if (referenceList != null) {
            bookingValidations = new ArrayList<>();
            for (Reference reference : referenceList) {
                String id = reference.Id;
                String value = BookingValidationStore.getReferenceById(id);
                // With ReferenceUserValue "A" and a stored value "B", the entry gets "B" and the
                // reference is updated to "B". With nothing stored, the entry and the reference
                // both keep "A".
                bookingValidations.add(new BookingValidations(id, value != null ? value : reference.ReferenceUserValue, reference.Mandatory));
                // A stored value replaces ReferenceUserValue only when one exists; otherwise the
                // value received in the arguments (or chosen before the dialog was shown again) is kept.
                if (value != null)
                    reference.ReferenceUserValue = value;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the window's content is added, so it is called here,
        // before the layout is inflated. SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when
        // the dialog opens.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        View rootView = inflater.inflate(R.layout.fragment_references, container, false);
        setUpViews(rootView);
        return rootView;
    }

    private void setUpViews(View rootView) {
        // The target fragment is cast to the listener, so whoever shows this dialog must set a
        // target that implements OnReferenceBookListener.
        listener = (OnReferenceBookListener) getTargetFragment();

        mClose = rootView.findViewById(R.id.close);
        mBookNow = rootView.findViewById(R.id.ref_book_now);

        referenceListRecyclerview = rootView.findViewById(R.id.references_recyclerview);
        // communication is passed to the adapter too, so rows and item clicks both open
        // ReferenceActivity through the same callback.
        mReferencesRecyclerAdapter = new ReferencesAdapter(referenceList, mContext, communication, this);
        ItemClickSupport.addTo(referenceListRecyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Only list-type references open the picker screen
                if (!referenceList.get(position).ReferenceType.equalsIgnoreCase("Mask") && !referenceList.get(position).ReferenceType.equalsIgnoreCase("FreeText")) {
                    communication.respond(referenceList.get(position).Id, referenceList.get(position).ReferenceName, position);
                }
            }
        });
        referenceListRecyclerview.setAdapter(mReferencesRecyclerAdapter);
        referenceListRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        referenceListRecyclerview.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));

        mClose.setOnClickListener(this);
        mBookNow.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touching outside the dialog does not dismiss it, so entered values are not lost by
            // accident; the close button is the explicit way out.
            dialog.setCanceledOnTouchOutside(false);
            // The layout is set in onStart, once the dialog's window exists, so the dialog spans
            // the full screen width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.ref_book_now:
                try {
                    for (Reference reference : referenceList) {
                        // List-type references are skipped because their value is already in both
                        // lists from onActivityResult. Every other type is refreshed here from its
                        // row or from ReferenceUserValue.
                        if (!reference.ReferenceType.equalsIgnoreCase("List")) {
                            // The row is found by its adapter position. A row scrolled out of view
                            // has no view, and its value is the one kept in referenceList.
                            View row = referenceListRecyclerview.getLayoutManager()
                                    .findViewByPosition(referenceList.indexOf(reference));
                            String value = reference.ReferenceUserValue;
                            if (row != null) {
                                EditText editText = row.findViewById(R.id.reference_edit_value);
                                value = editText.getText().toString();
                            }
                            // Writes to the same index as in referenceList, which the parallel
                            // ordering set up in onCreate allows.
                            bookingValidations.get(referenceList.indexOf(reference)).realmSet$Value(value);
                        }
                    }
                    // Validation runs only after the values have been copied, so text typed in
                    // visible rows counts toward the mandatory check.
                    if (this.validateReferences()) {
                        listener.OnReferenceBookBtnSelected(bookingValidations);
                        Timber.log(Log.VERBOSE, AppLogger.getString(bookingValidations), new Object[0]);
                        dismiss();
                    } else {
                        DialogHelper.showMsgToast(mContext.getApplicationContext(), mContext, "Please fill required fields.");
                    }
                } catch (Exception e) {
                    // Any exception while collecting or sending is passed to sendLogs and the
                    // dialog stays open.
                    ApplicationClass.sendLogs(e);
                }
                break;
        }
    }

    /**
     * Started from the hosting activity with request code 1223, the same code that
     * onActivityResult checks. The row position is passed along so the result can be written back
     * to the right index.
     */
    BookingResponder communication = new BookingResponder() {
        @Override
        public void respond(String Id, String reference, int position) {
            Intent intent = new Intent(getActivity(), ReferenceActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("ReferenceName", reference);
            intent.putExtra("Id", Id);
            getActivity().startActivityForResult(intent, 1223);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Value picked in ReferenceActivity for the reference at "position"
        if (requestCode == 1223) {
            // Only result code 1232 carries a value; any other result leaves both lists unchanged.
            if (resultCode == 1232) {
                String referenceValue = "";
                int position = -1;
                position = data.getIntExtra("position", -1);
                referenceValue = data.getStringExtra("referenceValue");
                if (position != -1) {
                    referenceList.get(position).ReferenceUserValue = referenceValue;
                    bookingValidations.get(position).realmSet$Value(referenceValue);
                }
                Reference reference = referenceList.get(position);
                // The adapter redraws just this row so the picked value shows up.
                mReferencesRecyclerAdapter.refreshData(reference, position);
            }
        }
    }

    /**
     * Returns false at the first mandatory entry whose value is null or empty. Otherwise it
     * returns true only if at least one entry was checked, so an empty list gives false. For
     * example, [mandatory "", optional null] gives false, and [optional null] gives true.
     */
    public boolean validateReferences() {
        boolean result = false;
        for (BookingValidations bookingValidation : this.bookingValidations) {
            if (bookingValidation.realmGet$Mandatory()) {
                if (bookingValidation.realmGet$Value() == null) {
                    return false;
                } else if (bookingValidation.realmGet$Value().isEmpty()) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Updates only referenceList. For non-list rows, bookingValidations picks the value up from
     * ReferenceUserValue when Book Now runs and the row has no visible view.
     */
    public void updateReferences(int position, String value) {
        referenceList.get(position).ReferenceUserValue = value;
        if (getActivity() != null) {
            ViewUtils.hideSoftInput(getActivity());
        }
    }

}
