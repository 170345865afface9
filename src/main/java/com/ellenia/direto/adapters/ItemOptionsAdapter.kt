/*
 * Supplies the rows of the item options screen from one list of sealed AdapterItem values. Each
 * row reports its own view type, which onCreateViewHolder uses to pick a holder. Each row also
 * reports a stable id, which getItemId returns. Rows are appended with notifyItemInserted. Before
 * each row is handed to its holder, its color is set to gray.
 */
package com.ellenia.direto.adapters

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.ellenia.burgerEBeerSorocaba.R
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.holders.NoteViewHolder
import com.ellenia.direto.holders.options.ItemAmountViewHolder
import com.ellenia.direto.holders.options.ItemOptionsHeaderViewHolder
import com.ellenia.direto.holders.options.OptionViewHolder
import com.ellenia.direto.holders.options.PropertyViewHolder
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property

/**
 * Adapter da pagina de opcoes de item
 *
 */

class ItemOptionsAdapter(private val fragment: ItemOptionsFragment, private var item: Item?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // VIEW TYPES
    companion object {
        /**
         * These are the values returned by AdapterItem.getViewType, and onCreateViewHolder
         * switches on them.
         */
        const val ITEM_HEADER = 0
        const val ITEM_AMOUNT = 1
        const val ITEM_PROPERTY_NAME = 2
        const val ITEM_PROPERTY_OPTION = 3
        const val ITEM_NOTE = 4
    }

    /**
     * The amount row currently built; addItemAmount replaces it with a new object.
     */
    var itemAmount: AdapterItem.ItemAmount? = null
    /**
     * Read only when addItemAmount builds the first amount row; a row built again keeps the
     * amount shown.
     */
    var initialAmount: Int = 0      // amount the item amount row starts with
    /**
     * One header instance is reused, so its stable id -2 always refers to the same row.
     */
    val mHeader = AdapterItem.Header()
    var items: MutableList<AdapterItem> = mutableListOf()
    /**
     * This is read from resources once in init and written onto every row when it is bound.
     */
    var grayColor: Int = 0

    /**
     * The order of these calls sets row order: the optional header, then the amount row; the
     * fragment adds the properties and the note after them.
     */
    init {

        // color
        grayColor = ContextCompat.getColor(fragment.context!!, R.color.gray)

        // populate list
        addHeader()
        addItemAmount()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_AMOUNT -> ItemAmountViewHolder.create(parent, fragment)
            ITEM_PROPERTY_NAME -> PropertyViewHolder.create(parent)
            ITEM_PROPERTY_OPTION -> OptionViewHolder.create(parent, fragment)
            ITEM_NOTE -> NoteViewHolder.create(parent, fragment)
            // Any unknown view type falls back to a property name holder.
            ITEM_HEADER -> ItemOptionsHeaderViewHolder.create(parent, fragment)
            else -> PropertyViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast assumes every holder created above binds an AdapterItem.
        @Suppress("UNCHECKED_CAST")
        val castHolder = holder as BaseViewHolder<AdapterItem>
        // The color is reset to gray on every bind, so any color given to a row elsewhere is
        // replaced here.
        items[position].color = grayColor
        castHolder.bind(items[position])
    }


    /**
     * The amount is carried over from the previous row when there is one. For example, a row
     * showing 3 is rebuilt with 3; with no previous row, initialAmount is used.
     */
    fun addItemAmount() {

        // init
        itemAmount = AdapterItem.ItemAmount(itemAmount?.amount ?: initialAmount)

        // add item
        itemAmount?.let {
            items.add(it)
            // The row has just been appended, so indexOf, which compares by identity for this
            // class, gives the last position.
            notifyItemInserted(items.indexOf(it))
        }

    }

    /**
     * The !! operators throw if the item, its description or its imageUrl is null. The header is
     * added when either text is non-empty; for example, an empty description with an image URL
     * still gets a header.
     */
    fun addHeader() {

        // check if item has content for the header
        if ((!item!!.description!!.isEmpty() || !item!!.imageUrl!!.isEmpty())) {

            // set color
            mHeader.color = grayColor

            // set item data
            mHeader.item = item

            // add
            items.add(mHeader)
            notifyItemInserted(items.indexOf(mHeader))
        }
    }

    // UTILS
    override fun getItemId(position: Int): Long {
        // The single rows use the fixed ids -3, -2 and -4; the property and option rows derive
        // theirs from hash codes.
        return items[position].getStableId()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].getViewType()
    }

    sealed class AdapterItem {

        /**
         * One color field is shared by every row type, and onBindViewHolder sets it.
         */
        var color: Int = 0

        abstract fun getViewType(): Int

        abstract fun getStableId(): Long

        class ItemAmount(var amount: Int) : AdapterItem() {
            private val viewType: Int = ITEM_AMOUNT
            private val stableId: Long = -3
            override fun getViewType(): Int { return viewType }
            override fun getStableId(): Long { return stableId }
        }

        class Header : AdapterItem(){
            var item: Item? = null
            private var viewType: Int = ITEM_HEADER
            private val stableId: Long = -2
            override fun getViewType(): Int { return viewType }
            override fun getStableId(): Long { return stableId }
        }

        class Note : AdapterItem() {
            private val viewType: Int = ITEM_NOTE
            private val stableId: Long = -4
            override fun getViewType(): Int { return viewType }
            override fun getStableId(): Long { return stableId }
        }

        class PropertyHeader(var property: Property) : AdapterItem() {
            private val type: Int = ITEM_PROPERTY_NAME
            /**
             * The id is hashed with a "-" prefix, so for property id 5 the string "-5" is hashed.
             * This keeps it apart from a hash of the bare id.
             */
            private val hash: Long = ("-" + property.id).hashCode().toLong()
            override fun getViewType(): Int { return type }
            override fun getStableId(): Long { return hash }
        }

        class PropertyOption(var property: Property, var option: Option) : AdapterItem() {
            private val viewType: Int = ITEM_PROPERTY_OPTION
            /**
             * Two options with equal ids get the same stable id.
             */
            private val hash: Long = option.id.hashCode().toLong()
            override fun getViewType(): Int { return viewType }
            override fun getStableId(): Long { return hash }
        }

    }

}
