/*
 * Binds a list of menu entries to RecyclerView rows inflated from one card layout. Each entry
 * supplies an icon resource and a name. The adapter reads the list it was given on every bind and
 * count, so changes to that list show only after the owner calls a notify method.
 */
package com.cyvedor.gpstracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvedor.gpstracker.R;
import com.cyvedor.gpstracker.dtos.MenuDtos;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    private String mode;
    private Context mContext;
    private List<MenuDtos> menuDtosList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivIcon;
        public CardView cvMenu;

        /**
         * Looks up the three child views once per row, so binding does no view searches.
         */
        public MyViewHolder(View view) {
            super(view);

            cvMenu = view.findViewById(R.id.cvMenu);
            tvName = view.findViewById(R.id.tvName);
            ivIcon = view.findViewById(R.id.ivIcon);
        }
    }

    public MenuAdapter(Context mContext, List<MenuDtos> menuDtosList, String mode) {
        this.mContext = mContext;
        this.menuDtosList = menuDtosList;
        this.mode = mode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_rv_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into the shared list, and the icon value must be a
        // drawable resource id.
        MenuDtos dtos = menuDtosList.get(position);
        holder.ivIcon.setImageResource(dtos.getIcon());
        holder.tvName.setText(dtos.getName());

    }

    @Override
    public int getItemCount() {
        return menuDtosList.size();
    }
}
