/*
 * Wraps the given ListAdapter in a RowAdapter that puts whole rows before and after the items.
 * Each header or footer is wrapped in a FullWidthCell that measures at the grid's content width
 * and fills column 0 of its row. The other columns get invisible Filler views that copy the
 * leading cell's height. Every cell count depends on RowAdapter.columns, which follows
 * getNumColumns() after each measure, so the adapter is notified whenever it changes.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer rows. A header or footer takes a whole row: its cell is as wide
 * as the grid and the other cells of that row are empty. With a footer, the last row of items is
 * filled up with empty cells, so the footer starts a row. Positions count every cell, so two columns
 * with n items (n even) and one footer end at position n + 1.
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<View> footers = new ArrayList<View>();
	private RowAdapter rowAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// Notifying makes the grid recount positions with the new row.
		headers.add(new FullWidthCell(v));
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View v) {
		footers.add(new FullWidthCell(v));
		if (rowAdapter != null) {
			rowAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears rowAdapter, so header and footer changes then notify nothing.
		rowAdapter = adapter == null ? null : new RowAdapter(adapter);
		super.setAdapter(rowAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// columns starts at 1, so cells are counted for one column until a measure reports a
		// positive column count; that count replaces it and triggers a recount.
		if (rowAdapter != null && getNumColumns() > 0 && rowAdapter.columns != getNumColumns()) {
			rowAdapter.columns = getNumColumns();
			rowAdapter.notifyDataSetChanged();
		}
	}

	private class FullWidthCell extends FrameLayout {

		FullWidthCell(View content) {
			super(content.getContext());
			if (content.getLayoutParams() == null) {
				addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				addView(content);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
			// Subtracts the grid's padding, so the cell spans the content area across all columns.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell as high as the first cell of its row, which sets the row's height. */
	private class Filler extends View {
		View leader;

		Filler() {
			super(GridViewWithHeaderAndFooter.this.getContext());
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the leader's measured height; a filler with no leader is zero high.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), leader == null ? 0 : leader.getMeasuredHeight());
		}
	}

	private class RowAdapter extends BaseAdapter {
		final ListAdapter items;
		int columns = 1;
		private View lastRowLeader;

		RowAdapter(ListAdapter items) {
			this.items = items;
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		private int itemCells() {
			int n = items.getCount();
			// Rounds the items up to full rows only when footers follow, e.g. 5 items in 2 columns
			// give 6 cells, one of them a filler.
			return footers.isEmpty() ? n : (n + columns - 1) / columns * columns;
		}

		private int itemIndex(int position) {
			int i = position - headerCells();
			// Returns −1 for header, filler and footer cells.
			return i >= 0 && i < items.getCount() ? i : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * columns;
		}

		@Override
		public Object getItem(int position) {
			int i = itemIndex(position);
			return i < 0 ? null : items.getItem(i);
		}

		@Override
		public long getItemId(int position) {
			int i = itemIndex(position);
			return i < 0 ? -1 : items.getItemId(i);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because isEnabled turns off every cell that is not an item.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = itemIndex(position);
			return i >= 0 && items.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			// Adds one type, numbered items.getViewTypeCount(), for filler cells, after the
			// wrapped adapter's own types.
			return items.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int i = itemIndex(position);
			if (i >= 0) {
				return items.getItemViewType(i);
			}
			int cell = position - headerCells();
			if (cell >= 0 && cell < itemCells()) {
				return items.getViewTypeCount();
			}
			// Column 0 of a header or footer row returns the single FullWidthCell instance itself,
			// so it is kept out of recycling; the other columns are fillers.
			return position % columns == 0 ? IGNORE_ITEM_VIEW_TYPE : items.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = position - headerCells();
			if (cell < 0) {
				// For example, with 3 columns, position 4 is header 1, column 1, a filler led by
				// that header's cell.
				return rowCell(headers.get(position / columns), position % columns, convertView);
			}
			if (cell < items.getCount()) {
				View view = items.getView(cell, convertView, parent);
				// Marks the first cell of the last item row, e.g. 7 items in 3 columns give
				// (6)/3·3 = 6. The fillers that finish that row take their height from it.
				if (cell == (items.getCount() - 1) / columns * columns) {
					lastRowLeader = view;
				}
				return view;
			}
			if (cell < itemCells()) {
				return filler(convertView, lastRowLeader);
			}
			cell -= itemCells();
			return rowCell(footers.get(cell / columns), cell % columns, convertView);
		}

		private View rowCell(View fullWidthCell, int column, View convertView) {
			return column == 0 ? fullWidthCell : filler(convertView, fullWidthCell);
		}

		private View filler(View convertView, View leader) {
			// Reuses a Filler convert view when offered, and relayouts it only if its leader
			// changed.
			Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler();
			if (filler.leader != leader) {
				filler.leader = leader;
				filler.requestLayout();
			}
			return filler;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Registers on both adapters, so a change in the wrapped items also reaches the grid.
			super.registerDataSetObserver(observer);
			items.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			items.unregisterDataSetObserver(observer);
		}
	}
}
