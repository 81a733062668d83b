/*
 * Shows an account-selection list in a RecyclerView with three row kinds: a new-account entry,
 * headers and accounts. Each item's class becomes a view type, and onCreateViewHolder turns that
 * type back into a view; onBindViewHolder then binds the data and sets a click listener that calls
 * the matching callback.
 */
package ru.evtatia.sdk.auth.api.account.select.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ru.evtatia.sdk.auth.view.ItemImageRoundIconServicesView
import ru.evtatia.sdk.gui.widget.headline.HeadlinePrimaryLargeView
import ru.evtatia.sdk.gui.widgetV2.list.item_detail.ItemImageRoundDetailView

class SelectAccountAdapter(private val onCreate: () -> Unit,
                           private val onSelect: (String) -> Unit,
                           private val onMigrate: (String) -> Unit) :
    ListAdapter<SelectAccountItem, SelectAccountViewHolder<*>>(SelectAccountDiffUtil()) {

    /**
     * The view type is the ordinal of SelectAccountItemType, which onCreateViewHolder decodes.
     * This when has no else, so adding an item subtype breaks compilation until it is mapped here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is NewAccountItem   -> SelectAccountItemType.NEW_ACCOUNT_ITEM
            is HeaderItem       -> SelectAccountItemType.HEADER_ITEM
            is AccountItem      -> SelectAccountItemType.ACCOUNT_ITEM
        }.ordinal
    }

    override fun onBindViewHolder(holder: SelectAccountViewHolder<*>, position: Int) {
        when (val selectAccountItem = getItem(position)){
            is NewAccountItem -> {
                // The cast holds only because getItemViewType picked this holder type for the same
                // position. The listener is set again on every bind, so a recycled view never
                // keeps an old item's action.
                NewAccountHolder::bind.invoke(holder as NewAccountHolder, selectAccountItem)
                holder.itemView.setOnClickListener { onCreate.invoke() }
            }
            is HeaderItem -> HeaderHolder::bind.invoke(holder as HeaderHolder, selectAccountItem)
            is AccountItem -> {
                AccountHolder::bind.invoke(holder as AccountHolder, selectAccountItem)
                // Accounts that still need migration open the migration flow instead of being selected
                if (selectAccountItem.account.migrationRequired == true) {
                    // The uid is captured when the row is bound. A null migrationRequired counts
                    // as false and leads to onSelect.
                    holder.itemView.setOnClickListener { onMigrate.invoke(selectAccountItem.account.uid) }
                } else {
                    holder.itemView.setOnClickListener { onSelect.invoke(selectAccountItem.account.uid) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): SelectAccountViewHolder<*> {
        val context = parent.context
        // Reverses the ordinal encoding; a viewType outside the enum's range would throw
        // ArrayIndexOutOfBoundsException.
        return when (SelectAccountItemType.values()[viewType]) {
            SelectAccountItemType.NEW_ACCOUNT_ITEM -> NewAccountHolder(ItemImageRoundDetailView(context))
            SelectAccountItemType.HEADER_ITEM -> HeaderHolder(HeadlinePrimaryLargeView(context))
            SelectAccountItemType.ACCOUNT_ITEM -> AccountHolder(ItemImageRoundIconServicesView(context))
        }
    }
}
