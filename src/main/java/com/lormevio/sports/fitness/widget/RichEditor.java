/*
 * Keeps the article body as a vertical LinearLayout of EditText and ImageView children inside a
 * ScrollView, and each child's tag carries its data: an Integer style kind (0, 1 or 2) on text
 * blocks and a TypedContent.ContentInfo on images. setContent builds the children from
 * TypedContent items, insertImage adds one image after the current block, and getContent turns the
 * children back into TypedContent items. lastEdit tracks the block most recently added or focused,
 * and both setTitleType and insertImage act on it.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.data.common.TypedContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of an article body made of text blocks and images. Each text block has one style: heading
 * (type 0), sub-heading (type 1) or body text (any other type). The style of the block being edited
 * is set with {@link #setTitleType(int)}, and moving into a block reports that block's text size.
 */
public class RichEditor extends ScrollView {

    public interface OnEditTextStyleListener {
        void onTextSizeChanged(float textSize);
    }

    /** Text sizes in sp of the heading, the sub-heading and body text. */
    private static final float[] TEXT_SIZES = {25, 20, 15};

    private final LinearLayout container;
    /**
     * Set both by addEditText and on focus gain, so after setContent it points to the last block
     * created, not to a focused one.
     */
    private EditText lastEdit;
    private OnEditTextStyleListener styleListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts with one empty body block so there is always somewhere to type.
        addEditText(2, "", -1);
    }

    public void setEditTextStyleListener(OnEditTextStyleListener listener) {
        this.styleListener = listener;
    }

    /**
     * The text block the user last worked in.
     */
    public EditText getLastEdit() {
        return lastEdit;
    }

    /**
     * Sets the style of the text block being edited: 0 heading, 1 sub-heading, otherwise body.
     */
    public void setTitleType(int type) {
        if (lastEdit != null) {
            // Any code other than 0 or 1 maps to kind 2, so setTitleType(7) gives body text at
            // 15sp.
            applyKind(lastEdit, type == 0 ? 0 : type == 1 ? 1 : 2);
        }
    }

    private void applyKind(EditText editText, int kind) {
        // getContent reads this tag back as the block's kind, so it must be set whenever the size
        // is.
        editText.setTag(kind);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[kind]);
    }

    /**
     * Adds a text block at the given child index, or at the end for -1.
     */
    private EditText addEditText(int kind, CharSequence text, int index) {
        final EditText editText = new EditText(getContext());
        editText.setBackground(null);
        // Only the first child of the container gets the hint; at construction that is the initial
        // empty body block.
        editText.setHint(container.getChildCount() == 0 ? "请输入正文" : null);
        applyKind(editText, kind);
        editText.setText(text);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastEdit = editText;
                    if (styleListener != null) {
                        // getTextSize reports pixels, not sp, so a 15sp body block on a screen
                        // where 1sp is 2px reports 30.
                        styleListener.onTextSizeChanged(editText.getTextSize());
                    }
                }
            }
        });
        // An index of -1 appends, following LinearLayout.addView.
        container.addView(editText, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A new block becomes the current one even before it takes focus.
        lastEdit = editText;
        return editText;
    }

    private ImageView addImageView(String url, int width, int height, int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Width and height are kept in the tag for getContent; the view itself takes its size from
        // the image through adjustViewBounds.
        imageView.setTag(new TypedContent.ContentInfo(url, width, height));
        container.addView(imageView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return imageView;
    }

    /**
     * Replaces the whole body. Consecutive paragraphs share one text block.
     */
    public void setContent(List<TypedContent> contents) {
        container.removeAllViews();
        // Cleared because the old blocks are gone; addEditText sets it again.
        lastEdit = null;
        EditText paragraph = null;
        for (TypedContent content : contents) {
            // For image items, getTitle() is used as the url and getStartIndex() and getEndIndex()
            // are passed as width and height, the same slots addImageView stores them in.
            if (content.getTypeId() == 1 && content.getContentInfo() != null) {
                TypedContent.ContentInfo info = content.getContentInfo();
                Glide.with(getContext()).load(info.getTitle()).into(addImageView(info.getTitle(), info.getStartIndex(), info.getEndIndex(), -1));
                // An image ends the running paragraph, so body text after it starts a new block.
                paragraph = null;
            } else if (content.getContentKind() != null) {
                TypedContent.ContentKind kind = content.getContentKind();
                // Codes other than 0 and 1 are treated as body text, the same mapping setTitleType
                // uses.
                int code = kind.getCode() == 0 || kind.getCode() == 1 ? kind.getCode() : 2;
                if (code == 2 && paragraph != null) {
                    // Consecutive body items "a" then "b" give one block holding "a\nb", which
                    // getContent later splits back into two items.
                    paragraph.append("\n" + kind.getLabel());
                } else {
                    EditText editText = addEditText(code, kind.getLabel(), -1);
                    // Only a body block can take more lines; a heading resets the run so the next
                    // body line gets its own block.
                    paragraph = code == 2 ? editText : null;
                }
            }
        }
        // There is always a text block to type into after the last heading or image.
        if (paragraph == null) {
            addEditText(2, "", -1);
        }
    }

    /**
     * Adds an uploaded image, shown from its data, after the block being edited, followed by a new
     * text block.
     */
    public void insertImage(String url, byte[] data) {
        // decodeByteArray returns null for data it cannot decode; the image is then recorded as 0
        // by 0 and shows no bitmap. data itself must not be null, because its length is read.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Inserts right after the current block: with blocks [text, image, text] and the first
        // text current, the image goes to index 1 and the new text block to index 2.
        int index = lastEdit == null ? container.getChildCount() : container.indexOfChild(lastEdit) + 1;
        ImageView imageView = addImageView(url, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight(), index);
        imageView.setImageBitmap(bitmap);
        // Focusing the new block also makes it lastEdit and reports its size to the style
        // listener.
        addEditText(2, "", index + 1).requestFocus();
    }

    /**
     * The body as typed content: one text item per line of each text block, one image item per
     * image.
     */
    public List<TypedContent> getContent() {
        List<TypedContent> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof EditText) {
                // Every text block gets an Integer tag from applyKind, so this cast holds for
                // blocks made here.
                int kind = (Integer) child.getTag();
                for (String line : ((EditText) child).getText().toString().split("\n")) {
                    // Blank lines are dropped and the others trimmed, so a block holding "  a\n\n
                    // b" yields two items, "a" and "b", each with type id 0.
                    if (line.trim().length() > 0) {
                        list.add(new TypedContent(0, new TypedContent.ContentKind(kind, line.trim())));
                    }
                }
            } else if (child instanceof ImageView) {
                // Type id 1 marks images, the same id setContent checks for.
                list.add(new TypedContent(1, (TypedContent.ContentInfo) child.getTag()));
            }
        }
        return list;
    }
}
