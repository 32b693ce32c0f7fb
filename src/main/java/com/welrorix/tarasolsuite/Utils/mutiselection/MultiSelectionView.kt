/*
 * Shows a title and a group of chips for items picked from a list. While the view is editable and
 * the debounce check passes, tapping the title opens a MultiSelectionDialog with the current
 * picks. The dialog answers through onSelected, which rebuilds the chips and sends the item list
 * to the listener. Removing a chip through its close icon also sends the list. The chips in
 * chipGroup and the entries in selectedItems are kept in the same order, index for index, and
 * setEditable relies on that. setSelected needs a listener first, because it builds each entry
 * with createItem.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.welrorix.tarasolsuite.Fragments.ItemData
import com.welrorix.tarasolsuite.R
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter
import com.welrorix.tarasolsuite.Utils.AppSettings
import com.welrorix.tarasolsuite.Utils.AppUtils
import com.welrorix.tarasolsuite.dialogs.MultiSelectionDialog

open class MultiSelectionView<ITEM_TYPE> @JvmOverloads constructor
    (
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : LinearLayout(context, attrs, defStyleAttr), MultiSelectionDialog.SelectionCallback<ITEM_TYPE> {

        // Kotlin runs initializers in the order they are written, so the layout must be inflated
        // here, before titleView and chipGroup look up their views.
        init {
            (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.multi_selection_view, this, true)
        }

        // The language is read once, so chips made later still use the name chosen at
        // construction.
        private val useDisplayName = AppSettings.isArabic()

        private var editable = true
        val isEditable get() = editable

        private val titleView: TextView = findViewById(R.id.title_text)

        var title: String=""
            set(value) {
                field = value
                titleView.text = value
            }

        var listener: MultiSelectPresenter<ITEM_TYPE>? = null
            set(value) {
                field = value
                // The click handler is installed only when a listener is assigned; it reads the
                // title and the selection at click time.
                titleView.setOnClickListener {
                    if (isEditable && AppUtils.canProceedAfterDebounce(null)) {
                        val dialog = MultiSelectionDialog<ITEM_TYPE>(context)
                        dialog.setProvider(listener)
                        dialog.callback = this@MultiSelectionView
                        dialog.showWithData(title, selectedItems)
                    }
                }
            }

        private val selectedItems = ArrayList<ItemData<ITEM_TYPE>>()


        private val chipGroup: ChipGroup = findViewById(R.id.chip_group)

        init {
            // This runs after chipGroup is set, so setEditable can reach both views; it applies
            // the underline and bold to the title from the start.
            setEditable(true)
        }


        // Replaces the whole selection; the contains check in addChip drops duplicate entries in
        // data.
        override fun onSelected(data: List<ItemData<ITEM_TYPE>>) {
            clearChips()
            data.forEach {
                addChip(it)
            }
            listener!!.setItems(selectedItems.map { it.item })
        }

        private fun addChip(selection: ItemData<ITEM_TYPE>) {

            // Equality is ItemData's own equals, so an entry equal to one already picked gets no
            // second chip.
            if (selectedItems.contains(selection)) return

            val chip = Chip(context)
            chip.text = if (useDisplayName) selection.localName else selection.englishName
            chip.setTextAppearance(R.style.chipTextAppearance)
            chip.setChipBackgroundColorResource(R.color.create_chip_color)
            chip.setEnsureMinTouchTargetSize(false)
            chip.isCheckable = false
            // Set when the chip is made. Later setEditable calls update existing close icons.
            chip.isCloseIconVisible = editable && selection.isEditable
            chip.rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
            chipGroup.addView(chip)


            // The entry is added at the same time as its chip, which keeps the index order of
            // chips and entries aligned.
            selectedItems.add(selection)

            chip.setOnCloseIconClickListener {
                chipGroup.removeView(chip)
                // Both the view and the entry are removed, so the index order stays aligned.
                selectedItems.remove(selection)
                listener!!.setItems(selectedItems.map { it.item })
            }

        }

        fun clearChips() {
            // Does not notify the listener; the callers decide whether to send setItems.
            selectedItems.clear()
            chipGroup.removeAllViews()
        }

        // Unlike onSelected, this never calls setItems, so the listener is not told about the new
        // picks.
        fun setSelected(selected: List<ITEM_TYPE>) {
            if (listener == null)
                throw IllegalArgumentException("MultiSelectionListener cannot be null.")
            clearChips()
            selected.forEach {
                addChip(listener!!.createItem(it))
            }
        }


        val selected get() = selectedItems.map { it.item }

        // Returns the backing list itself, not a copy, so it shows later changes.
        val selectedItemData: List<ItemData<ITEM_TYPE>> get() = selectedItems

    val textView: TextView
        get() {
        return titleView
    }

        val uIDs get() = selectedItems.map { it.uid }

        // The title is underlined only while editable and is always drawn bold.
        fun setEditable(value: Boolean) {
            editable = value
            // Chip i is matched to selectedItems[i]; this works only while both keep the same
            // order.
            for (i in 0 until chipGroup.childCount) {
                (chipGroup.getChildAt(i) as Chip).isCloseIconVisible = value && selectedItems[i].isEditable
            }

            // With value false, the underline bit is cleared and the bold bit is set, so the title
            // shows bold with no underline.
            titleView.paintFlags = (if (value) titleView.paintFlags or
                    Paint.UNDERLINE_TEXT_FLAG
            else titleView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()) or Paint.FAKE_BOLD_TEXT_FLAG

        }
}
