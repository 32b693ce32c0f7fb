/*
 * Hosts a selection fragment inside a dialog, lets the user search and pick items, and hands the
 * picked items to a callback on save. The caller sets a presenter with setProvider first, then
 * calls showWithData. showWithData shows the dialog, wires the title, buttons and search view,
 * passes the initial items to the fragment and reloads it. Search text reaches the fragment's
 * submitQuery on every change and on submit. When the dialog leaves the window, the fragment is
 * detached and then removed from the activity's fragment manager.
 */
package com.welrorix.tarasolsuite.dialogs

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import com.welrorix.tarasolsuite.Fragments.ItemData
import com.welrorix.tarasolsuite.Fragments.MultiSelectGenericFragment
import com.welrorix.tarasolsuite.R
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter
import com.welrorix.tarasolsuite.Utils.AppUtils

class MultiSelectionDialog<ITEM_TYPE>(context: Context) : Dialog(context) {
    /**
     * Receives the fragment's selected items when save is pressed; when null, save only dismisses.
     */
    var callback: SelectionCallback<ITEM_TYPE>? = null

    /**
     * Must be set through setProvider before showWithData, which throws IllegalArgumentException
     * when it is null.
     */
    private var provider: MultiSelectPresenter<ITEM_TYPE>? = null

    // The selection fragment is hosted by the activity that opened the dialog
    private val fragmentLazy = lazy {
        (context as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.multi_selection_fragment) as MultiSelectGenericFragment<ITEM_TYPE>
    }

    /**
     * The first call looks the fragment up and later calls return that same instance; the first
     * call throws ClassCastException if the dialog's context is not an AppCompatActivity.
     */
    private fun requireFragment(): MultiSelectGenericFragment<ITEM_TYPE> {
        return fragmentLazy.value
    }

    init {
        // Has to come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The back key cancels the dialog, but a touch outside it does not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_multi_selection)
    }

    // region Click Handlers
    private fun onBackClicked(v: View) {
        // Closes without calling the callback, so the current selection is discarded.
        dismiss()
    }

    private fun onSaveClicked(v: View) {
        callback?.onSelected(requireFragment().selectedItems)
        dismiss()
    }

    /**
     * Returning false lets the SearchView go on with its default close handling after focus is
     * cleared.
     */
    private fun onSearchClose(v: SearchView): Boolean {
        v.clearFocus()
        return false
    }

    private fun onSearchIconClicked(v: SearchView, w: View) {
        v.clearFocus()
    }

    private fun onSearchCloseClicked(v: SearchView, w: View) {
        // Empties the query without submitting it; the text change still reaches
        // onQueryTextChange, which passes the empty query to the fragment.
        v.setQuery("", false)
        v.clearFocus()
    }

    private fun onSearchEditorAction(v: SearchView, textView: TextView, i: Int, keyEvent: KeyEvent): Boolean {
        v.clearFocus()
        return false
    }
    // endregion

    fun setProvider(provider: MultiSelectPresenter<ITEM_TYPE>?) {
        // Also gives the presenter to the fragment as its data source, so this resolves the
        // fragment at once.
        this.provider = provider
        requireFragment().dataSource = provider
    }

    fun showWithData(title: String, data: List<ItemData<ITEM_TYPE>>) {
        // Everything below runs only when a provider is set; otherwise nothing is shown and the
        // exception at the end is thrown.
        provider?.also {
            // The dialog is shown before its views are looked up and wired.
            show()
            findViewById<TextView>(R.id.textView_title).apply {
                text = title
            }
            findViewById<View>(R.id.back_imageView).setOnClickListener(::onBackClicked)

            findViewById<View>(R.id.save_imageView).setOnClickListener(::onSaveClicked)

            requireFragment().apply {
                singleSelectMode = it.isLoadingMore()
                showNoteIcon = it.isEmpty()
                enableOfflineMode = it.isSelectionEnabled()
            }

            // The given items go in as the initial selection before the search view is set up and
            // the fragment reloads.
            requireFragment().addSelectedItems(data)

            findViewById<SearchView>(R.id.search_view).apply searchView@{
                setOnCloseListener {
                    onSearchClose(this)
                }

                findViewById<ImageView>(R.id.search_mag_icon).apply {
                    // Swaps the magnifier icon for the drawable the current theme supplies for
                    // ic_menu_search, and a tap on it only drops focus.
                    setImageDrawable(AppUtils.resolveThemeDrawable(this@MultiSelectionDialog.context, R.attr.ic_menu_search))
                    setOnClickListener {
                        onSearchIconClicked(this@searchView, it)
                    }
                }

                findViewById<View>(R.id.search_close_btn).setOnClickListener {
                    onSearchCloseClicked(this, it)
                }

                findViewById<EditText>(R.id.search_src_text).apply {
                    // Caps typed queries at 25 characters.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
                    setOnEditorActionListener { textView, i, keyEvent ->
                        onSearchEditorAction(this@searchView, textView, i, keyEvent)
                    }
                }

                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: String): Boolean {
                        requireFragment().submitQuery(newText)
                        return false
                    }

                    // Returning true marks the submit as handled here, so the SearchView takes no
                    // default action of its own.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        requireFragment().submitQuery(query)
                        return true
                    }
                })
            }

            // Reloads only after the data source, mode flags and initial items are all in place.
            requireFragment().reload()
        }?: throw IllegalArgumentException("MultiSelectionListener should not be null.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The second step uses safe calls so it is skipped if the fragment no longer has an
        // activity.
        requireFragment().requireActivity().supportFragmentManager.beginTransaction().detach(requireFragment()).commit()
        requireFragment().activity?.supportFragmentManager?.beginTransaction()?.remove(requireFragment())?.commit()
    }

    interface SelectionCallback<T> {
        fun onSelected(items: List<ItemData<T>>)
    }
}
