/*
 * Lists bank accounts in a RecyclerView as radio-button rows showing the name plus registration
 * and account number, and reports row taps to an optional listener. Each row's checked state is
 * read from the account's isAccountSelected flag on every bind. The adapter never changes that
 * flag itself, so a new selection only appears after whoever handles the click updates the
 * accounts and notifies the adapter.
 */
package com.quamera.betalingsservice.payments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quamera.betalingsservice.R;
import com.quamera.betalingsservice.model.db.BankAccount;
import com.quamera.betalingsservice.ui.view.CustomTextView;

import java.util.List;

public class BankAccountSelectAdapter extends RecyclerView.Adapter<BankAccountSelectAdapter.BankAccountViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list show up on the next count or bind once
     * the adapter is notified.
     */
    private List<BankAccount> accounts;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener clickListener;

    public BankAccountSelectAdapter(Context context, List<BankAccount> accounts) {
        inflater = LayoutInflater.from(context);
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public BankAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bank_account_check, parent, false);
        return new BankAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankAccountViewHolder holder, int position) {
        BankAccount bankAccount = accounts.get(position);
        holder.nameView.setText(bankAccount.getName());
        // The details line is the registration number, a space, then the account number, e.g.
        // "1234 5678901", or empty when either number is missing.
        if (bankAccount.getRegistrationNumber() != null && bankAccount.getAccountNumber() != null) {
            holder.detailsView.setText(bankAccount.getRegistrationNumber().concat(" ").concat(bankAccount.getAccountNumber()));
        } else {
            holder.detailsView.setText("");
        }
        // Set on every bind because a recycled holder still carries the previous account's checked
        // state.
        holder.radioButton.setChecked(bankAccount.isAccountSelected());
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class BankAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView nameView;
        CustomTextView detailsView;
        RadioButton radioButton;

        BankAccountViewHolder(View view) {
            super(view);
            nameView = (CustomTextView) view.findViewById(R.id.tv_bank_account_name);
            detailsView = (CustomTextView) view.findViewById(R.id.tv_bank_account_details);
            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            // The whole row receives the click, not only the radio button.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition gives the current position, which can be
                // RecyclerView.NO_POSITION while the data is changing; it is passed on unchecked.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
