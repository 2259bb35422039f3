/*
 * Turns a list of ToolItem entries into RecyclerView rows of five kinds: section headers, a
 * disabled-section header, a toolbox header, a no-data placeholder and ordinary tool entries.
 * getItemViewType picks the kind from each item's header flag and tool id, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it from the same item. setData turns an
 * empty list into null, and getItemCount then reports a single placeholder row. Clicks and long
 * clicks on tool entries go to one optional listener, which is read at the moment of the click.
 */
package com.nd.pptshell.toolbar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.bean.ToolItem;
import com.nd.pptshell.toolbar.utils.ToolbarUtils;

import java.util.List;

public class ToolbarAdapter extends RecyclerView.Adapter{
   /**
    * Tool id that, on a header item, selects the disabled-section header layout instead of the
    * plain header.
    */
   public static final int DISABLE_TYPE_FLAG = -100;
   /**
    * Tool id that, on a header item, selects the toolbox header layout, which binds no data.
    */
   public static final int TOOLBOX_HEADER_FLAG = -101;
   /**
    * View type codes returned by getItemViewType and switched on in onCreateViewHolder; unlike the
    * two public tool-id flags above, they never appear on items.
    */
   private final int COMMON_TYPE           = 0;
   private final int HEADER_TYPE           = 1;
   private final int DISABLE_TYPE          = 2;
   private final int NULL_DATA_TYPE        = 3;
   private final int TOOLBOX_HEADER_TYPE   = 4;
   private Context mContext;
   private LayoutInflater mLayoutInflater;
   /**
    * setData stores null in place of an empty list, so the other methods treat null as the "no
    * data" state.
    */
   private List<ToolItem> mList;
   /**
    * When true, a header at position 0 gets the rounded background instead of the square one.
    */
   private boolean isNeedCorner;
   private OnToolItemClickListener onToolItemClickListener;

   public ToolbarAdapter(Context context) {
      mContext = context;
      mLayoutInflater = LayoutInflater.from(context);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder = null;
      switch (viewType) {
         case HEADER_TYPE:
            holder = new ToolbarHeaderHolder(mLayoutInflater.inflate(R.layout.pptshell_toolbar_header_item_view, parent, false));
            break;
         case DISABLE_TYPE:
            holder = new ToolbarDisHeaderHolder(mLayoutInflater.inflate(R.layout.pptshell_toolbar_disheader_item_view, parent, false));
            break;
         case NULL_DATA_TYPE:
            holder = new ToolbarNoDataHolder(mLayoutInflater.inflate(R.layout.pptshell_toolbar_item_nodata_view, parent, false));
            break;
         case TOOLBOX_HEADER_TYPE:
            holder = new ToolbarToolBoxHeaderHolder(mLayoutInflater.inflate(R.layout.pptshell_toolbar_header_toolbox_view, parent, false));
            break;
         // COMMON_TYPE and any unknown code fall through to the ordinary tool-entry layout.
         default:
            holder = new ToolbarViewHolder(mLayoutInflater.inflate(R.layout.pptshell_toolbar_item_view, parent, false));
            break;
      }
      return holder;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // With no data the only row is the placeholder at position 0, and it is left exactly as
      // inflated, so mList.get is never reached on a null list.
      if (mList == null || !(mList.size() > 0)) {
         return;
      }
      final ToolItem info = mList.get(position);
      if (holder instanceof ToolbarHeaderHolder) {
         ToolbarHeaderHolder viewHolder = (ToolbarHeaderHolder) holder;
         viewHolder.mTextView.setAlpha(0.6f);
         viewHolder.mTextView.setText(info.getToolName());
         int id = R.drawable.pptshell_toolbar_item_title_bg;
         // Only the first row can be rounded; a header further down keeps the square background
         // even when isNeedCorner is set.
         if (position == 0 && isNeedCorner) {
            id = R.drawable.pptshell_toolbar_item_title_circle_bg;
         }
         viewHolder.mRootView.setBackgroundResource(id);
      } else if (holder instanceof ToolbarDisHeaderHolder) {
         ToolbarDisHeaderHolder viewHolder = (ToolbarDisHeaderHolder) holder;
         viewHolder.mTextView.setText(info.getToolName());
      } else if (holder instanceof ToolbarToolBoxHeaderHolder) {
      } else {
         // Toolbox headers bind nothing, and NULL_DATA_TYPE rows returned early above, so every
         // holder reaching here is a ToolbarViewHolder.
         final ToolbarViewHolder viewHolder = (ToolbarViewHolder) holder;
         String itemText = "";
         if (info.isSelected()) {
            itemText = info.getSelectedName();
         } else {
            itemText = info.getToolName();
         }
         // Falls back to the tool name when a selected item has no selected name; for example,
         // selected with selectedName null shows toolName.
         if (TextUtils.isEmpty(itemText)) {
            itemText = info.getToolName();
         }

         viewHolder.mTextView.setText(itemText);
         ToolbarUtils.setIconImage(viewHolder.mIconView, info);
         // Only the text is disabled and dimmed to 0.3 alpha; the root view gets its listeners
         // regardless of isEnable, so the listener must check the item itself.
         viewHolder.mTextView.setEnabled(info.isEnable());
         if (info.isEnable()) {
            viewHolder.mTextView.setAlpha(1f);
         } else {
            viewHolder.mTextView.setAlpha(0.3f);
         }
         // Listeners are recreated on each bind so a recycled view reports the item it now shows.
         viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (onToolItemClickListener != null) {
                  onToolItemClickListener.onItemClick(viewHolder.mRootView, info);
               }
            }
         });
         viewHolder.mRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               if (onToolItemClickListener != null) {
                  onToolItemClickListener.onItemLongClick(viewHolder.mRootView, info);
               }
               // Returning false leaves the long press unconsumed.
               return false;
            }
         });
      }
   }

   @Override
   public int getItemCount() {
      // One placeholder row when there is no data.
      return mList == null ? 1 : mList.size();
   }

   @Override
   public int getItemViewType(int position) {
      if (mList == null || !(mList.size() > 0)) {
         return NULL_DATA_TYPE;
      }
      ToolItem item = mList.get(position);
      int type = COMMON_TYPE;
      if (item.isHeader()) {
         // For example, a header with toolId -100 gives DISABLE_TYPE, -101 gives
         // TOOLBOX_HEADER_TYPE, and any other id gives HEADER_TYPE; a non-header item with toolId
         // -100 is still COMMON_TYPE.
         type = item.getToolId() == DISABLE_TYPE_FLAG ? DISABLE_TYPE : (item.getToolId() == TOOLBOX_HEADER_FLAG ? TOOLBOX_HEADER_TYPE : HEADER_TYPE);
      }
      return type;
   }

   public void setData(List<ToolItem> list) {
      // Null and empty both become null. The RecyclerView is not notified here, so callers refresh
      // it after swapping data.
      mList = list == null || !(list.size() > 0) ? null : list;
   }

   public List<ToolItem> getData() {
      return mList;
   }

   /**
    * Returns false for out-of-range positions or when there is no data, for example pos -1 or pos
    * equal to the list size.
    */
   public boolean isHeader(int pos){
      int count = mList == null ? 0 : mList.size();
      boolean resule = false;
      if(pos >= 0 && pos < count){
         ToolItem  item = mList.get(pos);
         resule = item.isHeader();
      }
      return resule;
   }

   /**
    * Takes effect the next time position 0 is bound.
    */
   public void setNeedCorner(boolean isCorner) {
      isNeedCorner = isCorner;
   }

   public void setOnToolItemClickListener(OnToolItemClickListener onToolItemClickListener) {
      this.onToolItemClickListener = onToolItemClickListener;
   }

   /**
    * Both callbacks receive the row's root view and the item bound to it.
    */
   public interface OnToolItemClickListener {
      void onItemClick(View view, ToolItem item);
      void onItemLongClick(View view, ToolItem item);
   }

   class ToolbarHeaderHolder extends RecyclerView.ViewHolder {
      TextView mTextView;
      View mRootView;

      public ToolbarHeaderHolder(View itemView) {
         super(itemView);
         mRootView = itemView;
         mTextView = (TextView) itemView.findViewById(R.id.tv_item_text);
      }
   }

   class ToolbarDisHeaderHolder extends RecyclerView.ViewHolder {
      TextView mTextView;

      public ToolbarDisHeaderHolder(View itemView) {
         super(itemView);
         mTextView = (TextView) itemView.findViewById(R.id.tv_item_text);
      }
   }

   class ToolbarNoDataHolder extends RecyclerView.ViewHolder {
      TextView mTextView;

      public ToolbarNoDataHolder(View itemView) {
         super(itemView);
         mTextView = (TextView) itemView.findViewById(R.id.tv_item_text);
      }
   }

   class ToolbarViewHolder extends RecyclerView.ViewHolder {
      TextView mTextView;
      ImageView mIconView;
      View mRootView;

      public ToolbarViewHolder(View itemView) {
         super(itemView);
         mRootView = itemView;
         mTextView = (TextView) itemView.findViewById(R.id.tv_item_text);
         mIconView = (ImageView) itemView.findViewById(R.id.iv_item_img);
      }
   }

   /**
    * Holds no views; the toolbox header layout is shown as inflated.
    */
   class ToolbarToolBoxHeaderHolder extends RecyclerView.ViewHolder {

      public ToolbarToolBoxHeaderHolder(View itemView) {
         super(itemView);
      }
   }
}
