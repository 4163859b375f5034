/*
 * Shows booking reference rows of three kinds, chosen by ReferenceType: List rows display a value
 * picked elsewhere, while Mask and FreeText rows take typed input. onBindViewHolder sets up each
 * row and attaches a TextWatcher that reports edits to ReferencesFragment.updateReferences as
 * (position, value), using null for an empty field. FreeText edits are reported on every change.
 * Mask edits wait until typing pauses, are checked against a regex that validateMask builds from
 * the mask, and are reported only if they match. The timer runs on a background thread, so its
 * results are posted back through mHandler.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.recyclerview.booking.BookingResponder;
import com.mirelor.android.CustomerApp.fragments.ReferencesFragment;
import com.mirelor.android.CustomerApp.models.Reference;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps the caller's list itself and gets values and positions from BookingResponder and
 * ReferencesFragment.
 */
public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ReferenceViewHolder> {

    private ArrayList<Reference> referenceArrayList;
    private Context mContext;
    private BookingResponder mCommunicator;
    /**
     * isMask and maskPattern are shared by all rows. Each time a Mask row is bound, maskPattern is
     * overwritten. A Mask watcher keeps the pattern that was current when its row was bound.
     */
    private int selectPosition = -1;
    private boolean isMask = false;
    private String maskPattern;
    private Handler mHandler;
    private ReferencesFragment referencesFragment;

    public ReferencesAdapter(ArrayList<Reference> referenceArrayList, Context context, BookingResponder communicator, ReferencesFragment referencesFragment) {
        // The list is stored by reference, not copied, so refreshData's set changes the caller's
        // list as well.
        this.referenceArrayList = referenceArrayList;
        mContext = context;
        this.mCommunicator = communicator;
        this.referencesFragment = referencesFragment;
    }

    @Override
    public ReferenceViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // A no-argument Handler binds to the Looper of the thread that creates the view holders,
        // so a Runnable posted from a Timer thread runs there.
        mHandler = new Handler();
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reference, parent, false);
        return new ReferenceViewHolder(view, mCommunicator);
    }

    @Override
    public void onBindViewHolder(final ReferenceViewHolder holder, final int position) {
        holder.referencesTextView.setClickable(false);
        holder.referenceInfoLabel.setVisibility(View.GONE);
        // The watcher from this holder's last binding is stored as the EditText tag. It is removed
        // before setText runs below; otherwise filling in the new row's text would report that
        // text under the old row's position.
        if (holder.referencesEditTextValue.getTag() instanceof TextWatcher)
            holder.referencesEditTextValue.removeTextChangedListener((TextWatcher) holder.referencesEditTextValue.getTag());
        // A check still pending from the previous row is cancelled too, so it cannot read the new
        // row's text.
        holder.timer.cancel();
        // Edits are recorded on this Reference, which is built from the list entry, and not
        // written into referenceArrayList directly.
        final Reference referenceItem = new Reference(referenceArrayList.get(position));
        final String userValue = referenceItem.ReferenceUserValue;
        // Type names are compared ignoring case, so "mask" and "MASK" both take the Mask branch.
        if (referenceItem.ReferenceType.equalsIgnoreCase("List")) {
            isMask = false;
            holder.mReferenceItem.setClickable(true);
            holder.referencesEditTextValue.setVisibility(View.GONE);
            holder.referencesTextView.setVisibility(View.VISIBLE);
            holder.referencesEditTextValue.setHint("Search from list");
            // A List row shows its value in a plain TextView; the EditText is hidden, so no
            // watcher output can come from this row.
            holder.referencesTextView.setText(referenceItem.ReferenceUserValue);
            holder.mReferenceItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.brand_white));
        } else if (referenceItem.ReferenceType.equalsIgnoreCase("Mask")) {
            holder.referenceInfoLabel.setVisibility(View.VISIBLE);
            holder.referenceInfoLabel.setText("( Mask: " + referenceItem.Value + " )");
            holder.mReferenceItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.brand_white));
            // maskPattern is set before the watcher below is created, because the watcher copies
            // it when it is constructed.
            maskPattern = validateMask(referenceItem.Value);
            isMask = true;
            holder.mReferenceItem.setClickable(false);
            holder.referencesTextView.setVisibility(View.GONE);
            holder.referencesEditTextValue.setVisibility(View.VISIBLE);
            holder.referencesEditTextValue.setSingleLine(true);
            holder.referencesEditTextValue.setHint("Enter Mask value");
            // An empty or null user value clears the field, so text left over from a recycled row
            // does not stay visible.
            if (TextUtils.isEmpty(userValue))
                holder.referencesEditTextValue.setText("");
            else
                holder.referencesEditTextValue.setText(userValue);
        } else if (referenceItem.ReferenceType.equalsIgnoreCase("FreeText")) {
            isMask = false;
            holder.referenceInfoLabel.setVisibility(View.VISIBLE);
            holder.referenceInfoLabel.setText("(Free Text)");
            holder.mReferenceItem.setClickable(false);
            holder.referencesEditTextValue.setHint("Enter reason");
            holder.referencesTextView.setVisibility(View.GONE);
            // FreeText allows several lines, but a Mask value is single-line so the whole entry
            // can be tested against one regex.
            holder.referencesEditTextValue.setSingleLine(false);
            holder.referencesEditTextValue.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userValue))
                holder.referencesEditTextValue.setText("");
            else
                holder.referencesEditTextValue.setText(userValue);
            holder.mReferenceItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.brand_white));
        }

        // The watcher is built after setText, and added only at the end, so binding a row does not
        // itself report a change.
        holder.referencesLabel.setText(referenceItem.ReferenceName);
        TextWatcher textWatcher = new TextWatcher() {

            // The pattern built when this row was bound.
            private final String rowMaskPattern = maskPattern;
            private final long DELAY = 700; // milliseconds
            boolean isTyping = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {

                // The type is read again from the list entry at this position, so a Mask row goes
                // through the delayed check and any other type is reported at once.
                if (referenceArrayList.get(position).ReferenceType.equals("Mask")) {
                    if (!isTyping) {
                        isTyping = true;
                    }
                    // Each change cancels the pending check and schedules a new one 700 ms ahead.
                    // For example, keys typed at 0, 300 and 500 ms lead to one check at 1200 ms.
                    holder.timer.cancel();
                    holder.timer = new Timer();
                    holder.timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // This runs on the Timer's own thread, which is why every UI
                                    // change and every fragment call below goes through
                                    // mHandler.post.
                                    isTyping = false;
                                    final String maskValue = holder.referencesEditTextValue.getText().toString();
                                    if (TextUtils.isEmpty(maskValue)) {
                                        referenceItem.ReferenceUserValue = null;
                                        // A cleared field is reported as null, as for the other
                                        // types.
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (referencesFragment != null) {
                                                    referencesFragment.updateReferences(position, null);
                                                }
                                            }
                                        });
                                    } else {
                                        referenceItem.ReferenceUserValue = String.valueOf(maskValue);
                                        // The regex already holds ^ and $, and matches() needs the
                                        // whole input to match, so a valid prefix followed by
                                        // extra characters is rejected.
                                        Pattern pattern = Pattern.compile(rowMaskPattern);
                                        Matcher matcher = pattern.matcher(maskValue);
                                        // A value that does not match is kept on the local copy,
                                        // but the fragment is not told. Only matching values and
                                        // a cleared field reach updateReferences.
                                        if (!matcher.matches()) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A red-stroked background marks an invalid value; a
                                                    // later matching value restores the plain white
                                                    // background.
                                                    holder.mReferenceItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_bg_red_storke));
                                                }
                                            });
                                        }else {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (referencesFragment != null) {
                                                        referencesFragment.updateReferences(position, maskValue);
                                                    }
                                                    holder.mReferenceItem.setBackground(ContextCompat.getDrawable(mContext, R.drawable.brand_white));
                                                }
                                            });
                                        }
                                    }
                                }
                            },
                            DELAY
                    );
                } else {
                    // Non-Mask rows report every change straight away, with no delay, and an empty
                    // field is sent as null.
                    if (TextUtils.isEmpty(s)) {
                        referenceItem.ReferenceUserValue = null;
                        if (referencesFragment != null) {
                            referencesFragment.updateReferences(position, null);
                        }
                    } else {
                        referenceItem.ReferenceUserValue = String.valueOf(s);
                        if (referencesFragment != null) {
                            referencesFragment.updateReferences(position, s.toString());
                        }
                    }
                }
            }
        };
        holder.referencesEditTextValue.addTextChangedListener(textWatcher);
        // Stored as the tag so the next binding of this holder can find and remove it.
        holder.referencesEditTextValue.setTag(textWatcher);
    }

    @Override
    public int getItemCount() {
        return referenceArrayList.size();
    }

    public void refreshData(Reference reference, int pos) {
        // Replaces one entry and redraws every row, so each row is bound again with a new watcher
        // and a fresh Reference.
        referenceArrayList.set(pos, reference);
        notifyDataSetChanged();
    }


    /**
     * Inner class, so onClick can read the adapter's referenceArrayList.
     */
    public class ReferenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomTextView referencesLabel;
        private CustomTextView referenceInfoLabel;
        private EditText referencesEditTextValue;
        private TextView referencesTextView;
        private LinearLayout mReferenceItem;
        private BookingResponder mCommunicator;
        // Each keystroke in a Mask row cancels this timer and starts a new one, 700 ms ahead. A
        // cancelled Timer cannot be scheduled again, so a new instance is needed. Only the last
        // edit in a burst gets validated.
        private Timer timer = new Timer();

        public ReferenceViewHolder(View itemView, BookingResponder communicator) {
            super(itemView);
            referencesLabel = itemView.findViewById(R.id.reference_label);
            referenceInfoLabel = itemView.findViewById(R.id.reference_label_info);
            referencesEditTextValue = itemView.findViewById(R.id.reference_edit_value);
            referencesTextView = itemView.findViewById(R.id.reference_text_value);
            mReferenceItem = itemView.findViewById(R.id.reference_item);
            this.mCommunicator = communicator;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.reference_item:
                    // Only a row that is neither Mask nor FreeText forwards its Id, name and
                    // current adapter position to the BookingResponder; taps on typed rows are
                    // ignored.
                    if (referenceArrayList.get(getAdapterPosition()).ReferenceType.equalsIgnoreCase("Mask") || referenceArrayList.get(getAdapterPosition()).ReferenceType.equalsIgnoreCase("FreeText")) {

                    } else
                        mCommunicator.respond(referenceArrayList.get(getAdapterPosition()).Id, referenceArrayList.get(getAdapterPosition()).ReferenceName, getAdapterPosition());
            }
        }
    }

    /**
     * Turns a mask string into an anchored regex, one group per mask symbol. Quoted text is
     * literal. 0 means a required digit and 9 an optional digit. A, a, L and l mean a letter or
     * digit, or a letter alone, where capitals are required and lower case optional. After > these
     * allow upper case only, after < lower case only, and otherwise either case. Other characters
     * outside quotes add nothing. Example: ">LL'-'00" gives "^([A-Z])([A-Z])(-)([0-9])([0-9])$",
     * which matches "AB-12".
     */
    private String validateMask(String maskString) {
        String currentChar;
        String regex = "";
        boolean escapeMode = false;
        boolean hasMandatoryChar = false;
        int caseMode = 0;
        regex += "^";

        for (int i = 0; i < maskString.length(); i++) {
            currentChar = String.valueOf(maskString.charAt(i));
            // A quote is never written into the regex itself; it only switches literal mode on or
            // off.
            if (currentChar.equals("'")) {
                if (escapeMode)
                    regex += ")";
                else
                    regex += "(";
                // Quotes open and close a regex group around the literal text. Regex
                // metacharacters inside it are escaped, so they match themselves.
                escapeMode = !escapeMode;
                continue;
            }
            if (escapeMode) {
                // handle escaped section
                if ("\\^$.|?*+()[]{}".indexOf(currentChar) != -1)
                    currentChar = "\\" + currentChar;
                regex += currentChar;
                continue;
            }

            // back to the mask lang
            if (currentChar.equals(">")) {
                // A > followed by < returns caseMode to 0. If it goes above 1 or below -1, none of
                // the letter branches below apply, so A, a, L and l add nothing until the count
                // comes back.
                caseMode++;
                if (caseMode > 1)
                    System.out.println("Bad Mask - Case blocks have consecutive > without ending previous block");

                continue;
            }
            if (currentChar.equals("<")) {
                caseMode--;
                if (caseMode < -1)
                    System.out.println("Bad Mask - Case blocks have consecutive < without ending previous block");

                continue;
            }

            // normal processing
            if (currentChar.equals("0")) {
                // Digits do not depend on caseMode, so 0 and 9 are handled before the case checks.
                regex += "(" + "[0-9]" + ")";
                hasMandatoryChar = true;
                continue;
            }
            if (currentChar.equals("9")) {
                regex += "(" + "[0-9]" + "?)";
                continue;
            }

            if (caseMode == 1) {
                if (currentChar.equals("A")) {
                    //mandatory upper-case letter or digit
                    regex += "(" + "[A-Z]" + "|" + "[0-9]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("a")) {
                    //optional upper-case letter or digit
                    regex += "(" + "[A-Z]" + "?|" + "[0-9]" + "?)";
                    continue;
                }
                if (currentChar.equals("L")) {
                    //mandatory upper-case letter
                    regex += "(" + "[A-Z]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("l")) {
                    //optional upper-case letter
                    regex += "(" + "[A-Z]" + "?)";
                    continue;
                }
            } else if (caseMode == -1) {
                if (currentChar.equals("A")) {
                    //mandatory lower-case letter or digit
                    regex += "(" + "[a-z]" + "|" + "[0-9]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("a")) {
                    //optional lower-case letter or digit
                    regex += "(" + "[a-z]" + "?|" + "[0-9]" + "?)";
                    continue;
                }
                if (currentChar.equals("L")) {
                    //mandatory lower-case letter
                    regex += "(" + "[a-z]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("l")) {
                    //optional lower-case letter
                    regex += "(" + "[a-z]" + "?)";
                    continue;
                }
            } else if (caseMode == 0) {
                if (currentChar.equals("A")) {
                    //mandatory letter or digit, any case
                    regex += "(" + "[a-z]" + "|" + "[A-Z]" + "|" + "[0-9]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("a")) {
                    //optional letter or digit, any case
                    regex += "(" + "[a-z]" + "?|" + "[A-Z]" + "?|" + "[0-9]" + "?)";
                    continue;
                }
                if (currentChar.equals("L")) {
                    //mandatory letter, any case
                    regex += "(" + "[a-z]" + "|" + "[A-Z]" + ")";
                    hasMandatoryChar = true;
                    continue;
                }
                if (currentChar.equals("l")) {
                    //optional letter, any case
                    regex += "(" + "[a-z]" + "?|" + "[A-Z]" + "?)";
                    continue;
                }
            }
        }

        // An unclosed quote gets its ")" here, so the rest of the mask is literal text.
        if (escapeMode) {
            System.out.println("Bad Mask - Quoted section not terminated");
            regex += ")";
        }
        // A mask with no required symbol is only reported on the console; the regex is still
        // returned and used. For example, "99" accepts an empty value.
        if (!hasMandatoryChar)
            System.out.print("Bad Mask - Must contain at least 1 mandatory symbol (A, L, 0)");

        regex += "$";
        return regex;
    }
}
