/*
 * Flattens an ordered list of sections into RecyclerView positions. Each section takes one header
 * row, followed either by one error row when its error resource is nonzero, or by one row per app.
 * getItemCount sums the sections' row counts. findSection walks the sections in the same order to
 * map an adapter position back to a section and a local row, and both getItemViewType and
 * onBindViewHolder rely on that mapping. Sections come only from addSection, and every change to a
 * section or to the list triggers a full notifyDataSetChanged.
 */
package com.zentelin.controlcenter.MediaPlayerPkg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zentelin.controlcenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists media apps in titled sections. Each section shows a header row, then either its apps or
 * one error row.
 */
public class MediaAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface MediaAppSelectedListener {
        void onMediaAppClicked(MediaAppDetails mediaAppDetails, int position);
    }

    /**
     * Local row 0 is always a header; a section's other rows are either all errors or all apps,
     * chosen by mErrorRes.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;
    private static final int TYPE_ERROR = 2;

    /**
     * Non-static so its setters can notify the owning adapter; an mErrorRes of 0 means the section
     * shows apps rather than an error.
     */
    public class Section {
        private final int mTitleRes;
        private List<MediaAppDetails> mApps = new ArrayList<>();
        private int mErrorRes;
        private int mReasonRes;

        private Section(int titleRes) {
            mTitleRes = titleRes;
        }

        /**
         * Resetting mErrorRes lets apps show again after an earlier setError; the list is held by
         * reference, so later edits to it appear only after another notify.
         */
        public void setAppsList(List<MediaAppDetails> apps) {
            mApps = apps;
            mErrorRes = 0;
            notifyDataSetChanged();
        }

        /**
         * The apps are replaced by an empty list; errorRes must be nonzero, or rowCount falls back
         * to that empty list and the section shows only its header.
         */
        public void setError(int errorRes, int reasonRes) {
            mApps = new ArrayList<>();
            mErrorRes = errorRes;
            mReasonRes = reasonRes;
            notifyDataSetChanged();
        }

        /**
         * Example: 3 apps give 4 rows, an error gives 2, and no apps with no error give 1.
         */
        private int rowCount() {
            return 1 + (mErrorRes != 0 ? 1 : mApps.size());
        }
    }

    private final List<Section> mSections = new ArrayList<>();
    private final MediaAppSelectedListener mListener;

    public MediaAppListAdapter(MediaAppSelectedListener listener) {
        mListener = listener;
    }

    public Section addSection(int titleRes) {
        Section section = new Section(titleRes);
        mSections.add(section);
        notifyDataSetChanged();
        return section;
    }

    /**
     * Sections handed out earlier keep accepting setters, but they are no longer counted or shown.
     */
    public void clearImplSections() {
        mSections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : mSections) {
            count += section.rowCount();
        }
        return count;
    }

    /**
     * Returns the section that holds the row, and leaves in row[0] the row's index within it
     * (0 is the header).
     */
    private Section findSection(int[] row) {
        // Example: sections of 4 and 2 rows at position 5. Since 5 is not below 4, row[0] becomes
        // 1 and the second section is returned at local row 1, its first row after the header.
        for (Section section : mSections) {
            if (row[0] < section.rowCount()) {
                return section;
            }
            row[0] -= section.rowCount();
        }
        // Reached only when the position is at or past getItemCount().
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        // One-element array so findSection can return the local row alongside the section.
        int[] row = {position};
        Section section = findSection(row);
        if (row[0] == 0) {
            return TYPE_HEADER;
        }
        return section.mErrorRes != 0 ? TYPE_ERROR : TYPE_APP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = R.layout.media_app_header;
        } else if (viewType == TYPE_ERROR) {
            layout = R.layout.media_app_error;
        } else {
            layout = R.layout.media_app_item;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Empty anonymous subclass because ViewHolder is abstract; binding looks up child views by
        // id on each call instead of caching them.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = {position};
        Section section = findSection(row);
        View view = holder.itemView;
        if (row[0] == 0) {
            ((TextView) view.findViewById(R.id.section_title)).setText(section.mTitleRes);
        } else if (section.mErrorRes != 0) {
            ((TextView) view.findViewById(R.id.error_title)).setText(section.mErrorRes);
            ((TextView) view.findViewById(R.id.error_reason)).setText(section.mReasonRes);
        } else {
            // Subtracts one because local row 0 is the header, so local row 1 is the first app.
            MediaAppDetails app = section.mApps.get(row[0] - 1);
            ((TextView) view.findViewById(R.id.media_app_name)).setText(app.appName);
            ((ImageView) view.findViewById(R.id.media_app_icon)).setImageDrawable(app.icon);
            // The position is read when the tap happens, not when the row is bound, so it stays
            // correct if rows shift in between.
            view.setOnClickListener(v ->
                    mListener.onMediaAppClicked(app, holder.getBindingAdapterPosition()));
        }
    }
}
