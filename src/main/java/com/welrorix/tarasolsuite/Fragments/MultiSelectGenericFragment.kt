/*
 * Shows a checkable, paginated list whose parent rows can expand in place to reveal child rows,
 * with all data supplied by a MultiSelectPresenter. Search text goes into a subject that drops
 * repeats and waits for 300 ms of quiet before restarting paging. It then feeds a second subject,
 * which also receives load-more, refresh and expand requests. That second subject runs one
 * presenter request at a time and merges the result into the shared items list, which the inner
 * adapter renders directly. Checked rows are tracked separately in selectedItemList, and the
 * presenter is told of every toggle and every note edit.
 */
package com.welrorix.tarasolsuite.Fragments

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode
import com.welrorix.tarasolsuite.R
import com.welrorix.tarasolsuite.Tools.MultiSelectPresenter
import com.welrorix.tarasolsuite.Utils.AppSettings
import com.welrorix.tarasolsuite.Utils.AppUtils
import com.welrorix.tarasolsuite.dialogs.ForwardNoteDialog
import com.welrorix.tarasolsuite.requests.ApiException

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit

/**
 * ITEM_TYPE is the presenter's raw item type, and each row holds one wrapped in ItemData built by
 * dataSource.createItem.
 */
class MultiSelectGenericFragment<ITEM_TYPE> : PaginatedFragment() {

    /**
     * Swipe refresh layout for the RecycleView list.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyTextView: TextView
    private lateinit var multiSelectionAdapter: ItemAdapter
    /**
     * Read once at construction; when true, rows show localName and indent children from the right
     * instead of the left.
     */
    private val useAlternateLabel = AppSettings.isRtl()


    /**
     * Holds the last query that reached dataLoader, so reload and the offline fallback can reuse
     * it.
     */
    private var searchQuery = ""

    /**
     * Rows in display order, with fetched children placed directly after their parent; the adapter
     * reads this list directly, so each change needs a notify call.
     */
    private val items = ArrayList<ItemData<ITEM_TYPE>>()

    /**
     * Checked state is kept here, not in ItemData.isSelected, which marks a parent as expanded;
     * lookups use equality.
     */
    private val selectedItemList = ArrayList<ItemData<ITEM_TYPE>>()

    /**
     * Returns the live list, not a copy.
     */
    val selectedItems: List<ItemData<ITEM_TYPE>>
        get() = selectedItemList

    /** reactive data loader for page and expand requests */
    private val dataLoader: io.reactivex.rxjava3.subjects.PublishSubject<SearchEvent> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    private val searchable: io.reactivex.rxjava3.subjects.PublishSubject<String> = io.reactivex.rxjava3.subjects.PublishSubject.create();

    var singleSelectMode = false

    var showNoteIcon = false

    /**
     * Must be set before the first load or checkbox change, since every use dereferences it with
     * !!.
     */
    var dataSource : MultiSelectPresenter<ITEM_TYPE>? = null

    var enableOfflineMode = false



    private val disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()
    private fun addDisposable(disposable: Disposable): Boolean =
        disposables.add(disposable)

    /**
     * Both pipelines are built at construction, before any view exists, so nothing may be pushed
     * into either subject before onCreateView has set the views.
     */
    init {

        //item expand/fetch dispatcher
        addDisposable( dataLoader.observeOn( AndroidSchedulers.mainThread())
            .doOnNext {
                swipeRefreshLayout.isRefreshing = true
                if(it is SearchEvent.QueryChanged)
                    searchQuery = it.query
                startLoading2()
            }
            .switchMapSingleDelayError {
                val call = if (it is SearchEvent.QueryChanged)
                    dataSource!!.fetchPage( page, pageSize, it.query, false).onErrorResumeNext { ex ->
                        val error = ex as ApiException
                        // With offline mode on, a connection failure retries the same page once
                        // with the last argument set to true; any other failure passes through
                        // unchanged.
                        if (enableOfflineMode && error.errorCode == ApiErrorCode.ConnectionError) {
                            dataSource!!.fetchPage(page, pageSize, searchQuery, true)
                        } else {
                            Single.error(ex)
                        }
                    }
                else dataSource!!.fetchExpanded( items[(it as SearchEvent.PageChanged).page].item, it.page)
                call .doOnError(Consumer<Throwable> {
                    val ex = it as ApiException
                    stopLoading()
                    swipeRefreshLayout.isRefreshing = false
                    // NullResponse is treated as no more data rather than as a failure: on page 1
                    // the rows are cleared, paging stops and the empty text is shown.
                    if (ex.errorCode == ApiErrorCode.NullResponse) {
                        if (page == 1) {
                            items.clear()
                            multiSelectionAdapter.notifyDataSetChanged()
                        }
                        markEndReached()
                        updateEmptyState()
                    } else {
                        it.printStackTrace()
                        // Error text replaces the list only when no rows are showing; otherwise
                        // the rows stay and a toast reports the error.
                        if (items.isEmpty())
                            showError(it.message ?: "")
                        else
                            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    }
                })

            }
            .onErrorComplete()
            .subscribe {
                stopLoading()
                // Re-enabled on every success; a LoadedList with isAppend set turns it off again
                // just below.
                enableHasMore()
                swipeRefreshLayout.isRefreshing = false

                when (it) {
                    is ListState.LoadedList -> {
                        if (it.isAppend)
                            markEndReached()
                        // Page 1 replaces the rows and later pages append, so after a refresh or a
                        // new query the old rows are dropped before the new ones are added.
                        if (page == 1)
                            items.clear()
                        items.addAll(it.items.map { item -> dataSource!!.createItem(item) })
                        multiSelectionAdapter.notifyDataSetChanged()
                        // The page advances only on success, so a failed page is requested again
                        // by the next load.
                        nextPage()
                        updateEmptyState()
                    }

                    is ListState.PagedList -> {
                        // Flags the parent as expanded and puts its children right after it; for
                        // example, a parent at 3 with two children fills rows 4 and 5, and row 3
                        // rebinds to the minimize icon.
                        items[it.position].isSelected = true
                        items.addAll(it.position + 1, it.items
                            .map {item ->  dataSource!!.createItem( item )})
                        multiSelectionAdapter.notifyItemChanged(it.position)
                        multiSelectionAdapter.notifyItemRangeInserted(it.position + 1, it.items.size)
                    }
                }
            })

        //search term dispatcher with soft (300 ms) delay
        addDisposable(searchable
            .distinctUntilChanged() // Skips a query equal to the previous one
            .throttleWithTimeout(300, TimeUnit.MILLISECONDS) // Waits 300 milliseconds, filters out emitted requests within that period
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A new query restarts from the first page, so its results replace the current
                // list.
                resetPaging()
                dataLoader.onNext( SearchEvent.QueryChanged( it))
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * Load-more re-sends the current query, and the page number advanced by the success handler
     * selects the next page.
     */
    override fun onLoadMore() = reload()

    fun reload() {
        // Goes straight to dataLoader, skipping the 300 ms debounce and the duplicate filter.
        dataLoader.onNext( SearchEvent.QueryChanged( searchQuery))

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_replytocoor_list, container, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyTextView = view.findViewById(R.id.empty)
        multiSelectionAdapter = ItemAdapter()
        recyclerView.adapter = multiSelectionAdapter
        setupPaging(recyclerView)
        with(swipeRefreshLayout) {
            setOnRefreshListener {
                // Pull-to-refresh clears the rows at once, blocks load-more until a load succeeds,
                // and reloads page 1 with the current query.
                resetPaging()
                disableHasMore()
                items.clear()
                multiSelectionAdapter.notifyDataSetChanged()
                reload()
            }
        }

        return view
    }

    private fun updateEmptyState(){
        if (items.size == 0) {
            emptyTextView.setText(R.string.no_items_copyto)
            emptyTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }


    @SuppressLint("SetTextI18n")
    private fun showError(message: String) {
        // Shows the error in the empty view and hides the list.
        emptyTextView.text = getString(R.string.title_error) + ": " + message
        emptyTextView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both pipelines were created in init, so they stay active across view recreation until
        // the fragment is destroyed.
        disposables.dispose()
    }

    fun removeSelectedItem(item: ItemData<ITEM_TYPE>) {
        // Removes the entry and rebinds its row so the checkbox clears; both steps match the item
        // by equality.
        selectedItemList.remove(item)
        multiSelectionAdapter.notifyItemChanged(items.indexOfFirst { i -> i == item })
    }

    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.check_item,
                    parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.bindItem(item)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            CompoundButton.OnCheckedChangeListener,
            View.OnClickListener {
            private val checkBox: CheckBox
            private val noteImageView : ImageView
            private val expandChildButton : ImageView

            fun bindItem(itemData: ItemData<ITEM_TYPE>) {
                val idx = selectedItemList.indexOf(itemData)
                // The listener is detached while setting the state, so rebinding a recycled row
                // does not fire onCheckedChanged or change the selection.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = idx != -1
                checkBox.setOnCheckedChangeListener(this)
                checkBox.text = if (useAlternateLabel) itemData.localName else itemData.englishName
                // An unchecked row is always enabled; a checked row is enabled only if its entry
                // is editable, so locked preset selections cannot be unchecked.
                checkBox.isEnabled = (idx == -1 || selectedItemList[idx].isEditable)
                checkBox.setTypeface(AppSettings.getKufiTypeface(),
                    if (itemData.isFavorite) Typeface.BOLD else Typeface.NORMAL
                )
                expandChildButton.visibility = if(itemData.isParent && itemData.hasChildren()) View.VISIBLE else View.GONE
                expandChildButton.setImageResource( if (itemData.isSelected)
                    R.drawable.ic_minimize_24
                else
                    R.drawable.ic_add
                )

                // Children are indented 20 dp on the leading side, using the right margin in
                // alternate-label mode and the left otherwise; parents reset to zero because
                // holders are recycled.
                val params = checkBox.layoutParams as LinearLayout.LayoutParams
                if( itemData.isParent )
                    params.setMargins(0, 0, 0, 0)
                else if (useAlternateLabel)
                    params.setMargins(0, 0, AppUtils.dpToPixels(20f).toInt(), 0)
                else
                    params.setMargins( AppUtils.dpToPixels(20f).toInt(), 0, 0, 0)

                checkBox.layoutParams = params
            }

            init {
                checkBox = itemView.findViewById(R.id.checkbox)
                noteImageView = itemView.findViewById(R.id.note_imageView)
                expandChildButton = itemView.findViewById(R.id.expand_child)
                // Set when the holder is created, so a later change to showNoteIcon affects only
                // holders created afterwards.
                noteImageView.visibility = if(showNoteIcon) View.VISIBLE else View.GONE
                noteImageView.setOnClickListener(this)
                expandChildButton.setOnClickListener(this)
            }

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val k = items[adapterPosition]
                // The contains check prevents duplicate entries; in single-select mode the old
                // entry is dropped and every row rebinds so the previous checkmark clears.
                if (isChecked && !selectedItemList.contains(k)) {
                    if(singleSelectMode)
                        selectedItemList.clear()
                    selectedItemList.add(k)
                    if(singleSelectMode)
                        notifyDataSetChanged()

                } else if (!isChecked)
                    selectedItemList.remove(k)
                // Runs for both checks and unchecks, even when the item was already in the list.
                dataSource!!.onItemSelected(k, isChecked, this@MultiSelectGenericFragment)
            }

            override fun onClick(v: View) {
                val k = items[adapterPosition]
                when(v.id){
                    R.id.note_imageView -> {
                        // Notes are allowed only on checked items; otherwise a toast asks the user
                        // to check the item first.
                        val idx = selectedItemList.indexOf(k)
                        if(idx != -1){
                            ForwardNoteDialog(context, adapterPosition) { _, text ->
                                dataSource!!.updateNote( k.item, text)
                                // Both the row item and the selected entry are updated, because
                                // the entry is found by equality and may be a different instance.
                                k.note = text
                                selectedItemList[idx].note = text
                            }.showDialog(selectedItemList[idx].note)
                        } else Toast.makeText(
                            context,
                            context!!.resources.getString(R.string.msg_check_item),
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                    R.id.expand_child -> {
                        if (k.isSelected) {
                            expandChildButton.setImageResource( R.drawable.ic_add)
                            // Collapsing removes the non-parent rows whose parentUid matches this
                            // parent's uid, then clears the expanded flag; the whole list is
                            // re-notified because the removed positions are not tracked.
                            items.removeAll { obj: ItemData<ITEM_TYPE> -> !obj.isParent && obj.parentUid == items[adapterPosition].uid }
                            items[adapterPosition].isSelected = false
                            multiSelectionAdapter.notifyDataSetChanged()
                        }
                        else dataLoader.onNext( SearchEvent.PageChanged( adapterPosition))
                    }
                }
            }
        }
    }

    fun submitQuery(query: String){
        // Passes through the 300 ms debounce, and a query identical to the previous one is
        // dropped.
        searchable.onNext( query)
    }

    /**
     * Adds preset selections without notifying the adapter, so rows already bound show the change
     * only when they are rebound.
     */
    fun addSelectedItems(data : List<ItemData<ITEM_TYPE>> ) = selectedItemList.addAll ( data );


}
