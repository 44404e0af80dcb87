/*
 * Holds optional nutrition facts for an order-ahead item and lets them travel through an Android
 * Parcel. writeToParcel writes every field in declaration order, and the private Parcel
 * constructor reads them back in that same order, so the two lists must always change together.
 * Nullable Ints go through writeValue and readValue so a null survives the round trip instead of
 * turning into 0. CREATOR is the object the platform calls to rebuild instances and arrays.
 */
package com.meldelia.levelup.core.model.orderahead

import android.os.Parcel
import android.os.Parcelable

/**
 * A nutrition model for order ahead.
 */
public data class Nutrition(
    val calcium: Int? = null,
    val caloricDescription: String? = null,
    val calories: Int? = null,
    val caloriesFromFat: Int? = null,
    val cholesterol: Int? = null,
    val dietaryFiber: Int? = null,
    val ingredientDescription: String? = null,
    val protein: Int? = null,
    val saturatedFat: Int? = null,
    val servingSize: Int? = null,
    val sodium: Int? = null,
    val sugar: Int? = null,
    val tags: List<String>? = null,
    val totalCarbohydrates: Int? = null,
    val totalFat: Int? = null,
    val transFat: Int? = null,
    val vitaminA: Int? = null,
    val vitaminD: Int? = null
) : Parcelable {

    /**
     * No field holds a file descriptor, so there are no special contents to flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue prefixes each Int with a type tag, so a null calcium is written as a null marker
     * and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(this.calcium)
        dest.writeString(this.caloricDescription)
        dest.writeValue(this.calories)
        dest.writeValue(this.caloriesFromFat)
        dest.writeValue(this.cholesterol)
        dest.writeValue(this.dietaryFiber)
        dest.writeString(this.ingredientDescription)
        dest.writeValue(this.protein)
        dest.writeValue(this.saturatedFat)
        dest.writeValue(this.servingSize)
        dest.writeValue(this.sodium)
        dest.writeValue(this.sugar)
        // A null tags list is written as a null marker; createStringArrayList turns it back into
        // null, while a non-null list returns as a new ArrayList.
        dest.writeStringList(this.tags)
        dest.writeValue(this.totalCarbohydrates)
        dest.writeValue(this.totalFat)
        dest.writeValue(this.transFat)
        dest.writeValue(this.vitaminA)
        dest.writeValue(this.vitaminD)
    }

    /**
     * Each read must match the write at the same position; adding a field to only one side shifts
     * every later read onto the wrong value.
     */
    private constructor(p: Parcel) : this(
        calcium = p.readValue(Int::class.java.classLoader) as Int?,
        caloricDescription = p.readString(),
        calories = p.readValue(Int::class.java.classLoader) as Int?,
        caloriesFromFat = p.readValue(Int::class.java.classLoader) as Int?,
        cholesterol = p.readValue(Int::class.java.classLoader) as Int?,
        dietaryFiber = p.readValue(Int::class.java.classLoader) as Int?,
        ingredientDescription = p.readString(),
        protein = p.readValue(Int::class.java.classLoader) as Int?,
        saturatedFat = p.readValue(Int::class.java.classLoader) as Int?,
        servingSize = p.readValue(Int::class.java.classLoader) as Int?,
        sodium = p.readValue(Int::class.java.classLoader) as Int?,
        sugar = p.readValue(Int::class.java.classLoader) as Int?,
        tags = p.createStringArrayList(),
        totalCarbohydrates = p.readValue(Int::class.java.classLoader) as Int?,
        totalFat = p.readValue(Int::class.java.classLoader) as Int?,
        transFat = p.readValue(Int::class.java.classLoader) as Int?,
        vitaminA = p.readValue(Int::class.java.classLoader) as Int?,
        vitaminD = p.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * Kotlin exposes a companion named CREATOR as the static field that Parcelable requires.
     */
    public companion object CREATOR : Parcelable.Creator<Nutrition> {
        override fun createFromParcel(source: Parcel): Nutrition {
            return Nutrition(source)
        }

        // The platform fills the returned null slots itself.
        override fun newArray(size: Int): Array<Nutrition?> {
            return arrayOfNulls(size)
        }
    }
}
