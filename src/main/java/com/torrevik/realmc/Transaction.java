/*
 * Shows the user's coin balance and a vertical list of coin transactions. The balance comes from
 * CoinListener, with "00" when neither the balance nor the saved coins exist.
 * ApiHelper.loadTransactions is given the shared static list TransactionRepository.transactions,
 * and TransactionAdapter keeps no copy: it reads that list by position for both the count and each
 * row. So the list shows whatever the shared list holds when the RecyclerView lays out or is
 * notified. Each row is inflated from coindata_item and filled in onBindViewHolder.
 */
package com.torrevik.realmc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makemoney.realcashplaygames.LoginActivity.ApiHelper;
import com.makemoney.realcashplaygames.LoginActivity.BaseActivity;
import com.makemoney.realcashplaygames.LoginActivity.CoinListener;
import com.makemoney.realcashplaygames.LoginActivity.TransactionRepository;

public class Transaction extends BaseActivity {

    public TextView totalCoinText;

    public RecyclerView transactionList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        totalCoinText = findViewById(R.id.total_coin);
        CoinListener coinListener= new CoinListener(this);
        String saveCoin = coinListener.getSavedCoins();
        String totalCoin = coinListener.getCoinBalance();
        // Fallback order: current balance, then saved coins, then "00".
        if(totalCoin==null){
            if(saveCoin==null){
                totalCoinText.setText("00");
            }else   totalCoinText.setText(saveCoin);
        }
        else   totalCoinText.setText(totalCoin);
        // The list is loaded into the shared repository before the adapter that reads it is
        // attached.
        ApiHelper.loadTransactions(Transaction.this, TransactionRepository.transactions);
        transactionList = findViewById(R.id.trans_recycle);
        TransactionAdapter adapter = new TransactionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        transactionList.setLayoutManager(layoutManager);
        transactionList.setAdapter(adapter);
        // Forces a refresh from the shared list's current contents.
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Caches the row's views so binding skips findViewById; imageView is looked up but not set
     * during binding.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final TextView idText;
        public final TextView cartText;
        public final TextView amountText;
        public ImageView imageView;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.img);
            idText = itemView.findViewById(R.id.idTextview);
            cartText = itemView.findViewById(R.id.cartTextview);
            amountText = itemView.findViewById(R.id.amountTextview);
        }
    }
    public class TransactionAdapter extends RecyclerView.Adapter< TransactionViewHolder> {

        @Override
        public int getItemCount() {
            // The count is read live from the shared list, so it changes whenever that list
            // changes.
            return TransactionRepository.transactions.size();
        }

        @Override
        public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.coindata_item, parent, false);
            return new TransactionViewHolder(view);
        }

        @Override
        public void onBindViewHolder( TransactionViewHolder holder, int position) {
            // Row number is the transaction id followed by a period: id 3 shows "3.".
            holder.idText.setText(TransactionRepository.transactions.get(position).id + ".");
            holder.cartText.setText(TransactionRepository.transactions.get(position).cart);
            holder.amountText.setText(TransactionRepository.transactions.get(position).amount);
        }
    }
}
