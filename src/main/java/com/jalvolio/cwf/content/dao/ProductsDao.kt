/*
 * Stores each product as its id and its JSON text in the products table; CarwashTransformers makes
 * and reads the JSON.
 */
package com.jalvolio.cwf.content.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.jalvolio.cwf.content.data.ProductData

/** The client's products, keyed by productId. */
class ProductsDao(context: Context) : BaseDao<ProductData>(context, TABLE) {

    val all: List<ProductData>
        get() = query(null, emptyList())

    /**
     * productId is the primary key, so the list holds at most one product.
     */
    fun getAllProducts(productId: String): List<ProductData> = query("productId = ?", listOf(productId))

    /**
     * A product with the same id replaces the stored JSON whole.
     */
    fun insertOrUpdate(data: ProductData) = replace(data)

    override fun read(cursor: Cursor) = ProductData(cursor.string("productId"), cursor.string("productJson"))

    override fun values(item: ProductData) = ContentValues().apply {
        put("productId", item.productId)
        put("productJson", item.productJson)
    }

    companion object {
        private const val TABLE = "products"
        const val CREATE_TABLE = "CREATE TABLE $TABLE (productId TEXT PRIMARY KEY, productJson TEXT)"
    }
}
