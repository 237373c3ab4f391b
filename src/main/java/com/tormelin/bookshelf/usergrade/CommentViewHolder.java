/*
 * Binds one comment Entry into a card with a title, body text, a single-choice grid of evaluation
 * tags, a multi-choice grid of tag strings taken from the chosen tag's "TagStr" array, and a
 * free-text input. bindData stores the Entry as a view tag under R.id.style_click_wrap_data on the
 * interactive views. Their listeners read it back and write each edit twice: through
 * MsgTransform.addOrUpdateTag and into the matching entry.msgTrans field. Until bindData has run,
 * those listeners find no Entry and return without saving anything.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.R;
import com.tormelin.bookshelf.EvaluateTagAdapter;
import com.tormelin.bookshelf.TagStrAdapter;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.util.AppHelper;
import com.tormelin.widgets.ShapeDrawableFactory;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.zone.personal.MsgTransform;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentViewHolder extends
		UserGradeAdapter.BaseHolder {
	/**
	 * Only onTextChanged does work, so every keystroke saves the input's current text into the
	 * bound Entry and notifies the listener.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The Entry comes from the input's view tag, which bindData sets; before the first
			// bind it is null and typing is not saved.
			Entry entry = (Entry) commentInput.getTag(R.id.style_click_wrap_data);
			if (entry == null)
				return;
			// The saved text is trimmed, so typing "  nice  " stores "nice".
			String content = s.toString().trim();
			MsgTransform.addOrUpdateTag(entry, "comment_content", content);
			entry.msgTrans.comment_content = content;
			if (listener != null)
				listener.onEntryChanged(entry);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public TextView title;
	public TextView content;
	private final View panel;
	public EditText commentInput;
	public ExpandableHeightGridView tagGrid;
	public EvaluateTagAdapter tagAdapter;
	public ExpandableHeightGridView tagStrGrid;
	public TagStrAdapter tagStrAdapter;
	public TextView hint;
	private final View commitButton;
	/**
	 * It may be null, so every call on it is guarded.
	 */
	private final UserGradeAdapter.OnEntryChangedListener listener;

	public CommentViewHolder(View itemView, View.OnClickListener onClickListener,
							 View.OnFocusChangeListener onFocusChangeListener, UserGradeAdapter.OnEntryChangedListener callback) {
		super(itemView);
		panel = itemView.findViewById(R.id.panel_comment);
		listener = callback;
		ViewCompat.setBackground(panel, ShapeDrawableFactory.createRoundRect(getContext(),
				Color.WHITE, AppHelper.convertDipToPx(8.0f)));

		title = (TextView) itemView.findViewById(R.id.title);
		content = (TextView) itemView.findViewById(R.id.content);
		commentInput = (EditText) itemView.findViewById(R.id.comment);
		ViewCompat.setBackground(commentInput,
				ShapeDrawableFactory.createRoundRect(getContext(),
						Color.parseColor("#f5f5f5"),
						AppHelper.convertDipToPx(8.0f)));
		tagGrid = (ExpandableHeightGridView) itemView.findViewById(R.id.tags);
		tagGrid.setExpanded(true);
		tagGrid.setTouchable(true);
		tagAdapter = new EvaluateTagAdapter(getContext());
		tagGrid.setAdapter(tagAdapter);
		tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter's selection is updated before the Entry check, so the grid
				// highlights the tag even when no Entry is bound.
				JSONObject tag = (JSONObject) parent.getItemAtPosition(position);
				tagAdapter.setSelectItem(tag);
				Entry entry = (Entry) tagGrid
						.getTag(R.id.style_click_wrap_data);
				if (entry == null)
					return;
				// The tag is stored as its grid position, which bindData later restores through
				// setSelectPosition.
				MsgTransform.addOrUpdateTag(entry, "comment_tag", position);
				entry.msgTrans.comment_tag = position;
				// choosing another tag clears the previously selected tag strings
				MsgTransform.addOrUpdateTag(entry, "comment_str", "");
				entry.msgTrans.comment_str = "";
				if (listener != null) {
					listener.onEntryChanged(entry);
				}
				// comment_str was just emptied, so the rebuilt tag-string grid starts with nothing
				// selected.
				refreshTagStrs(entry, tag);
			}
		});

		commentInput.setOnFocusChangeListener(onFocusChangeListener);

		tagStrGrid = (ExpandableHeightGridView) itemView
				.findViewById(R.id.tagstrs);
		tagStrGrid.setExpanded(true);
		tagStrGrid.setTouchable(true);
		tagStrAdapter = new TagStrAdapter(getContext());
		tagStrGrid.setAdapter(tagStrAdapter);
		tagStrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// multiSelectItem changes the adapter's selection, and the whole selection is then
				// serialized again. Unlike the tag grid and the text watcher, this path does not
				// call the listener.
				String tag = (String) parent.getItemAtPosition(position);
				tagStrAdapter.multiSelectItem(tag);
				Entry entry = (Entry) tagStrGrid.getTag(R.id.style_click_wrap_data);
				if (entry == null)
					return;
				// selected tag strings, each followed by a comma
				String comment_str = "";
				for (String t : tagStrAdapter.getSelectItems()) {
					comment_str += t + ",";
				}
				// For the selection "a" and "b", this stores "a,b,". With nothing selected it
				// stores the empty string. refreshTagStrs splits the value back on commas.
				MsgTransform.addOrUpdateTag(entry, "comment_str", comment_str);
				entry.msgTrans.comment_str = comment_str;
			}
		});

		hint = (TextView) itemView.findViewById(R.id.hint);
		commitButton = itemView.findViewById(R.id.commit);
		ViewCompat.setBackground(commitButton,
				ShapeDrawableFactory.createRoundRect(getContext(),
						Color.parseColor("#3399ff"),
						AppHelper.convertDipToPx(8.0f)));
		commitButton.setOnClickListener(onClickListener);
	}

	/**
	 * A null tag hides the tag-string grid and dims the commit button to half alpha. Otherwise it
	 * loads the tag's "TagStr" array and reselects the strings saved in comment_str.
	 */
	private void refreshTagStrs(Entry entry, JSONObject tag) {
		tagStrGrid.setVisibility(tag != null ? View.VISIBLE : View.GONE);
		// The Entry is attached before the null return, so the tag-string click handler always
		// sees the Entry bound most recently.
		tagStrGrid.setTag(R.id.style_click_wrap_data, entry);
		commitButton.setAlpha(tag == null ? 0.5f : 1f);
		if (tag == null)
			return;
		tagStrAdapter.clearSelectItem();
		JSONArray tagStr = tag.optJSONArray("TagStr");
		// When the tag has no "TagStr" array, setDataArray is not called and the adapter keeps its
		// previous strings.
		if (tagStr != null) {
			List<String> tagstrs = new ArrayList<String>();
			for (int i = 0, size = tagStr.length(); i < size; i++) {
				tagstrs.add(tagStr.optString(i));
			}
			tagStrAdapter.setDataArray(tagstrs);
		}
		tagStrAdapter.clearSelectItem();
		// Splitting "a,b," on commas yields "a" and "b", because Java's split drops trailing empty
		// pieces. The isEmpty check skips inner empty pieces such as those from ",,".
		if (!StringUtils.isEmpty(entry.msgTrans.comment_str)) {
			for (String ts : entry.msgTrans.comment_str
					.split(",")) {
				if (!StringUtils.isEmpty(ts)) {
					tagStrAdapter.addSelectItem(ts);
				}
			}
		}
	}

	@Override
	protected void bindData(Entry entry) {
		// Without msgTrans, the recycled views keep whatever the previous binding showed.
		if (entry.msgTrans == null)
			return;
		boolean hasTitle = !StringUtils.isEmpty(entry.msgTrans.title);
		title.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		if (hasTitle)
			title.setText(LocaleHelper
					.convert(entry.msgTrans.title));
		boolean hasContent = !StringUtils.isEmpty(entry.msgTrans.content);
		content.setVisibility(hasContent ? View.VISIBLE : View.GONE);
		if (hasContent)
			content.setText(LocaleHelper
					.convert(entry.msgTrans.content));
		// With no evaluation tags, both the panel and the hint are hidden and nothing else is
		// bound.
		boolean hasEvaluateTag = entry.msgTrans.evaluateTags != null
				&& entry.msgTrans.evaluateTags.size() > 0;
		panel.setVisibility(hasEvaluateTag ? View.VISIBLE : View.GONE);
		hint.setVisibility(hasEvaluateTag ? View.VISIBLE : View.GONE);
		if (!hasEvaluateTag)
			return;
		// vote == 1 shows the vote note instead of the comment panel
		boolean canVote = entry.msgTrans.vote != 1;
		hint.setVisibility(canVote ? View.GONE : View.VISIBLE);
		panel.setVisibility(canVote ? View.VISIBLE : View.GONE);
		if (canVote) {
			tagAdapter.setDataArray(entry.msgTrans.evaluateTags);
			tagGrid.setTag(R.id.style_click_wrap_data, entry);
			if (tagAdapter.getCount() > 0) {
				// The saved position is restored only if it lies between 1 and count minus 1. Any
				// other value selects position 0. For example, with 3 tags and comment_tag 5, the
				// first tag is chosen, so a non-empty grid always has a selection.
				if (entry.msgTrans.comment_tag > 0 && entry.msgTrans.comment_tag < tagAdapter.getCount()) {
					tagAdapter.setSelectPosition(entry.msgTrans.comment_tag);
				} else {
					tagAdapter.setSelectPosition(0);
				}
			}
			// A negative position means nothing is selected (an empty grid). Passing null then
			// hides the tag strings and dims the commit button.
			int position = tagAdapter.getSelectedPosition();
			refreshTagStrs(entry,
					position < 0 ? null : tagAdapter.getItem(position));
			// Until this method sets the input's tag again below, the tag still holds the
			// previously bound Entry. With the watcher attached, setText would write this Entry's
			// text into that older Entry.
			commentInput.removeTextChangedListener(textWatcher);
			if (!StringUtils.isEmpty(entry.msgTrans.comment_content)) {
				commentInput.setText(Smileyhelper.getInstance()
						.getSmileySpannable(entry.msgTrans.comment_content));
			} else {
				commentInput.setText("");
			}
			commentInput.addTextChangedListener(textWatcher);
			commentInput.setTag(R.id.style_click_wrap_data, entry);
			// The shared click listener passed to the constructor reads the Entry to submit from
			// this tag.
			commitButton.setTag(R.id.style_click_wrap_data, entry);
		}else{
			// When voting is closed, the hint shows the vote note instead of the comment panel.
			hint.setText(LocaleHelper.convert(entry.msgTrans.voteNote));
		}
	}
}
