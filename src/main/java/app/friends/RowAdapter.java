package app.friends;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Adapter over ranked rows. A row's rank is the layout id it is shown with, so the rank is also
 * the view type.
 */
public abstract class RowAdapter extends RecyclerView.Adapter<RowAdapter.ViewHolder> {
   public List<? extends Ranked> rows = Collections.emptyList();

   public void setRows(List<? extends Ranked> rows) {
      this.rows = rows;
   }

   public abstract void bindRow(ViewHolder holder, int position, Ranked item);

   @Override
   public int getItemViewType(int position) {
      return rows.get(position).getRank();
   }

   @Override
   public int getItemCount() {
      return rows.size();
   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      Ranked item = rows.get(position);
      holder.boundRow = item;
      bindRow(holder, position, item);
   }

   public static class ViewHolder extends RecyclerView.ViewHolder {
      public final View containerView;
      /** The row this holder was last bound to. */
      public Ranked boundRow;

      public ViewHolder(View containerView) {
         super(containerView);
         this.containerView = containerView;
      }
   }
}
