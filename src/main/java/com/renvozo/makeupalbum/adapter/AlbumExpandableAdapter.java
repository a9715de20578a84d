/*
 * Backs an expandable grid in which each group is either a model group or an image group, and each
 * child is one row of up to columnCount thumbnails. toRowCount turns item counts into rows, and
 * getChild returns the slice of the group's list for one row. getChildView builds a horizontal
 * LinearLayout whose ChildViewHolder creates columnCount SquareImageViews once and rebinds them
 * for each row. Column width, spacing, the image loader and the click listener are set through
 * setters and read when views are built or bound, so they should be set before the list first
 * draws. GroupViewHolder sets each header's title from the group type.
 */
package com.renvozo.makeupalbum.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeupalbum.R;
import com.renvozo.makeupalbum.model.AlbumImage;
import com.renvozo.makeupalbum.media.CameraItemUtils;
import com.renvozo.makeupalbum.media.ImageLoadCallback;
import com.renvozo.makeupalbum.data.group.MediaItem;
import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.glide.ImageLoader;
import com.renvozo.makeupcore.widget.SquareImageView;

import java.util.List;

public class AlbumExpandableAdapter extends BaseExpandableListAdapter {

    public List<MediaItem> groups;
    private OnItemClickListener itemClickListener;
    private int columnCount;
    private int columnWidth;
    private int itemSpacing;
    private ImageLoadCallback imageLoader;
    /**
     * -1 means no cached value; notifyDataSetChanged and notifyDataSetInvalidated both reset it to
     * -1.
     */
    private int cachedItemCount = -1;

    public AlbumExpandableAdapter(List<MediaItem> groups, int columnCount) {
        this.groups = groups;
        this.columnCount = columnCount;
    }

    /**
     * 计算某个组别含有的行数
     *
     * @param count 该组别含有的图片数量
     * @return 含有的行数（向上取整）
     */
    private int toRowCount(int count) {
        // Rounds up so a partial last row still counts. With columnCount 4, 9 items give
        // ceil(2.25) = 3 rows and 8 items give 2. The double division avoids integer truncation.
        return (int) Math.ceil(1.0 * count / columnCount);
    }

    /**
     * Returns the cached value when it is not -1. Otherwise it returns -1 for no groups, 1 for a
     * single group, and for more groups the row count of group 0 plus 2. For example, group 0 with
     * 9 images in 4 columns gives 3 + 2 = 5.
     */
    public int getItemCount() {
        if (cachedItemCount != -1) {
            return cachedItemCount;
        }

        int groupCount = getGroupCount();

        if (groupCount == 0) {
            return -1;
        } else if (groupCount == 1) {
            return 1;
        } else {
            return getChildrenCount(0) + 2;
        }
    }

    public void setColumnWidth(int width) {
        this.columnWidth = width;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageLoader(ImageLoadCallback loader) {
        this.imageLoader = loader;
    }

    public void setItemSpacing(int spacing) {
        this.itemSpacing = spacing;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        MediaItem item = groups.get(groupPosition);
        boolean isModelSelector = item.isModelGroup();
        // childPosition is a row index, so start is the first item of that row. For row 2 in 4
        // columns, start is 8 and the slice ends at min(12, size). A group whose chosen list is
        // null yields null.
        int start = childPosition * columnCount;
        return isModelSelector ?
                item.getModels() != null ?
                        item.getModels().subList(start, Math.min(start + columnCount, item.getModels().size())) :
                        null :
                item.getImages() != null ?
                        item.getImages().subList(start, Math.min(start + columnCount, item.getImages().size())) :
                        null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just row positions and hasStableIds returns false, so the same id repeats across
        // groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // A new row is a LinearLayout whose bottom padding of itemSpacing forms the gap
            // between rows; initViews then fills it with columnCount square cells.
            convertView = new LinearLayout(parent.getContext());
            convertView.setPadding(0, 0, 0, itemSpacing);

            holder = new ChildViewHolder();
            holder.initViews(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bindChildRow(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MediaItem item = groups.get(groupPosition);
        boolean isModelSelector = item.isModelGroup();
        List<?> list;
        if (isModelSelector) {
            // A null list gives 0 rows; otherwise the list size is converted to rows with
            // toRowCount, using the same isModelGroup choice as getChild.
            if (item.getModels() == null) {
                return 0;
            } else {
                list = item.getModels();
            }
        } else {
            if (item.getImages() == null) {
                return 0;
            } else {
                list = item.getImages();
            }
        }

        return toRowCount(list.size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        } else {
            return groups.size();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.album_elv_group_item,
                    parent,
                    false);
            holder = new GroupViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bindTitle(groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before the base notification so getItemCount recomputes from the
        // current groups when views refresh.
        cachedItemCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedItemCount = -1;
        super.notifyDataSetInvalidated();
    }

    public interface OnItemClickListener {
        /**
         * 图库图片或相机点击事件
         *
         * @param image           图库照片
         * @param positionInGroup 在图片组别中的位置
         */
        void onImageClick(AlbumImage image, int positionInGroup);

        /**
         * 模板item点击事件
         *
         * @param modelAlbumBean  模板
         * @param positionInGroup 在图片组别中的位置
         */
        void onModelClick(ModelAlbumBean modelAlbumBean, int positionInGroup);
    }

    private class ChildViewHolder {

        /**
         * One view per column, created once in initViews and rebound for every row this holder
         * shows.
         */
        SquareImageView[] imageViews;

        ChildViewHolder() {
            imageViews = new SquareImageView[columnCount];
        }

        void bindChildRow(int groupPosition, int rowPosition) {
            MediaItem item = groups.get(groupPosition);
            // Model groups read getModels and image groups read getImages; size is the whole
            // group's count, not the row's.
            List<?> images = item.isModelGroup() ? item.getModels() : item.getImages();
            int size = images.size();
            int startPosition = rowPosition * columnCount;
            int endPosition = startPosition + columnCount;
            int viewIndex = 0;
            // Covers at most columnCount items and stops at the end of the list, filling views
            // from index 0 to the left.
            for (int i = startPosition; i < size && i < endPosition; i++) {
                final Object imageObj;
                Uri path;
                if (item.isModelGroup()) {
                    imageObj = item.getModels().get(i);
                    path = ((ModelAlbumBean) imageObj).getUriFromPath();
                } else {
                    imageObj = item.getImages().get(i);
                    path = ((AlbumImage) imageObj).getUri();
                }
                SquareImageView imageView = imageViews[viewIndex];
                imageView.setVisibility(View.VISIBLE);
                // index is the position in the whole group list, not within the row. For example,
                // the third cell of row 1 in 4 columns reports 6.
                final int index = i;
                // A new listener replaces the old one on every bind, so a recycled view reports
                // its current item. itemClickListener is read at click time, so a listener set
                // later still applies.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            if (imageObj instanceof ModelAlbumBean) {
                                itemClickListener.onModelClick(((ModelAlbumBean) imageObj),
                                        index);
                            } else {
                                itemClickListener.onImageClick(((AlbumImage) imageObj),
                                        index);
                            }
                        }
                    }
                });
                // Camera entries get a fixed drawable, and clear is called first. Other items
                // load only when an imageLoader is set.
                if (imageObj instanceof AlbumImage
                        && CameraItemUtils.isCameraItem(((AlbumImage) imageObj))) {
                    ImageLoader.clear(imageView);
                    imageView.setImageResource(R.drawable.album_camera_layer);
                } else {
                    if (imageLoader != null) {
                        imageLoader.loadImage(path, imageView);
                    }
                }
                viewIndex++;
            }
            // Only the last row hides unused cells. lastRowCount is size mod columnCount, treated
            // as a full row when that is 0 and size is positive. With 10 items in 4 columns the
            // last row shows 2 cells and makes 2 INVISIBLE, which keeps their space. Cells on
            // earlier rows are made VISIBLE again by the loop above.
            if (rowPosition == getChildrenCount(groupPosition) - 1) {
                int lastRowCount = size % columnCount;
                if (size > 0 && lastRowCount == 0) {
                    lastRowCount = columnCount;
                }
                for (int i = 0; i < columnCount; i++) {
                    if (i < lastRowCount) {
                        imageViews[i].setVisibility(View.VISIBLE);
                    } else {
                        imageViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        void initViews(View convertView) {
            LinearLayout itemView = (LinearLayout) convertView;
            for (int i = 0; i < columnCount; i++) {
                SquareImageView imageView = new SquareImageView(convertView.getContext());
                imageView.setId(R.id.album_elv_child_item_img_siv);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each cell is columnWidth square and the width is fixed when the row is first
                // built, so setColumnWidth must come before the first child view is created.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        columnWidth,
                        columnWidth);
                // Spacing is added only between cells, never before the first one, so a row is
                // columnCount widths plus columnCount - 1 gaps.
                if (i > 0) {
                    layoutParams.leftMargin = itemSpacing;
                }
                itemView.addView(imageView, layoutParams);
                imageViews[i] = imageView;
            }
        }
    }

    private class GroupViewHolder {
        TextView titleView;

        void bindTitle(int groupPosition) {
            MediaItem mediaItem = groups.get(groupPosition);
            // Model groups get the album_select_model title; every other group gets
            // album_select_image.
            if (mediaItem.isModelGroup()) {
                titleView.setText(R.string.album_select_model);
            } else {
                titleView.setText(R.string.album_select_image);
            }
        }

        void initViews(View convertView) {
            // The title view is looked up once per inflated header and reused when getGroupView
            // recycles it.
            titleView = (TextView) convertView.findViewById(R.id.album_elv_group_item_name_tv);
        }
    }
}
