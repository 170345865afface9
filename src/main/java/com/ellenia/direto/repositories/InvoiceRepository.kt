package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.model.entity.Invoice
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The invoice document the user asked for on the order.
 */
@Singleton
class InvoiceRepository @Inject constructor() {
    /**
     * Null when no invoice was kept.
     */
    private val invoice = MutableLiveData<Invoice>().apply { value = readStored(KEY, Invoice::class.java) }

    /**
     * Reads the kept invoice again into [getInvoice].
     */
    fun loadInvoices() {
        invoice.update(readStored(KEY, Invoice::class.java))
    }

    /**
     * The kept invoice; reading it loads nothing again, so only [loadInvoices] and changes answer
     * later.
     */
    fun getInvoice(): LiveData<Invoice> = invoice

    fun saveInvoice(invoice: Invoice) {
        // Stored before observers hear of it.
        writeStored(KEY, invoice)
        this.invoice.update(invoice)
    }

    fun deleteAll() {
        writeStored(KEY, null)
        // Observers get null, the same as when no invoice was ever kept.
        invoice.update(null)
    }

    companion object {
        private const val KEY = "invoice"
    }
}
