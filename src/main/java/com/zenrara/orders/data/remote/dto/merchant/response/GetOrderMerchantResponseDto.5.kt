/*
 * Models a merchant's order listing as a wrapper holding a list of order items, and supplies the
 * item's own serializer object. On decoding, that object opens a structure and fills 33 typed,
 * nullable locals, one per element index from 0 to 32. It works either in the fixed order a format
 * may promise or in whatever order the format reports indices. Each decoded index sets a bit in
 * one of two Int masks, and the masks travel to the item's constructor together with the 33
 * values. Encoding opens a structure, hands the element writing to `write$Self` and closes the
 * structure; BranchDto models the nested branch element.
 */
package com.zenrara.orders.data.remote.dto.merchant.response

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

/**
 * With the plugin's default serializer, the wrapper's one property is read and written under its
 * own name, getOrderMerchantResponseDtoItem, as a list whose elements go through the item's custom
 * serializer.
 */
@Serializable
data class GetOrderMerchantResponseDto(
    val getOrderMerchantResponseDtoItem: List<GetOrderMerchantResponseDtoItem>
) {

    /**
     * Because of `with`, the library uses the `$serializer` object below wherever an item is
     * encoded or decoded, including each element of the wrapper's list, and does not build a
     * serializer for this class.
     */
    @Serializable(with = GetOrderMerchantResponseDtoItem.`$serializer`::class)
    class GetOrderMerchantResponseDtoItem {

        /**
         * GeneratedSerializer is declared under the library's internal API marker, so implementing
         * it requires this opt-in.
         */
        @OptIn(InternalSerializationApi::class)
        object `$serializer` : GeneratedSerializer<GetOrderMerchantResponseDtoItem> {
            /**
             * Both deserialize and serialize pass this descriptor to every begin, decode, encode
             * and end call. It must be assigned before either method runs, because reading a
             * lateinit property before assignment throws UninitializedPropertyAccessException;
             * `private set` means only this object can assign it.
             */
            override lateinit var descriptor: SerialDescriptor
                private set

            /**
             * Position n in this array is the serializer for element index n, 33 entries covering
             * indices 0 to 32, and every entry is nullable to match the nullable locals in
             * deserialize. The four String-list entries at 12 to 15 are read back out of this
             * array during decoding, so reordering entries would change which serializer decodes
             * which element.
             */
            private val childSerializers: Array<KSerializer<*>> = arrayOf(
                Int.serializer().nullable, Int.serializer().nullable, Int.serializer().nullable,
                Int.serializer().nullable, Int.serializer().nullable, BranchDto.serializer().nullable,
                String.serializer().nullable, String.serializer().nullable,
                GiftRecieverDto.serializer().nullable, Boolean.serializer().nullable,
                Boolean.serializer().nullable, PaymentStatusDto.serializer().nullable,
                ListSerializer(String.serializer()).nullable, ListSerializer(String.serializer()).nullable,
                ListSerializer(String.serializer()).nullable, ListSerializer(String.serializer()).nullable,
                String.serializer().nullable, OrderStatusDto.serializer().nullable,
                OrderTypeDto.serializer().nullable, Int.serializer().nullable,
                Double.serializer().nullable, Double.serializer().nullable, Double.serializer().nullable,
                Double.serializer().nullable, Double.serializer().nullable, Double.serializer().nullable,
                Double.serializer().nullable, Double.serializer().nullable, Double.serializer().nullable,
                Double.serializer().nullable, Double.serializer().nullable,
                String.serializer().nullable, String.serializer().nullable
            )

            /**
             * Returns the shared array itself rather than a copy. Its order has to stay aligned
             * with the element indices used in deserialize.
             */
            override fun childSerializers(): Array<KSerializer<*>> = childSerializers

            /**
             * The suppression covers the casts of the childSerializers entries at 12 to 15 from
             * KSerializer<*> to KSerializer<List<String>?>. Those casts cannot be checked at run
             * time because of generic type erasure.
             */
            @Suppress("UNCHECKED_CAST")
            override fun deserialize(decoder: Decoder): GetOrderMerchantResponseDtoItem {
                // This method must start with beginStructure and conclude with endStructure to facilitate property
                // decoding in arbitrary order. Decoding operations must only be conducted between these two function calls.
                val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor = descriptor)

                // Bit masks of the element indices that were decoded
                var compositeInput = 0
                // Every local starts as null, so an element that never appears in the input
                // reaches the constructor as null with its mask bit clear. The same null is also
                // the previousValue handed to the first decode of each index.
                var local0: Int? = null
                var local1: Int? = null
                var local2: Int? = null
                var local3: Int? = null
                var local4: Int? = null
                // Index 5 is decoded by BranchDto's own plugin serializer, nested inside this
                // item's structure.
                var local5: BranchDto? = null
                var local6: String? = null
                var local7: String? = null
                var local8: GiftRecieverDto? = null
                var local9: Boolean? = null
                var local10: Boolean? = null
                var local11: PaymentStatusDto? = null
                // Locals 12 to 15 hold lists of non-null Strings. The list itself may be null, but
                // an element decoded with String.serializer() may not.
                var local12: List<String>? = null
                var local13: List<String>? = null
                var local14: List<String>? = null
                var local15: List<String>? = null
                var local16: String? = null
                var local17: OrderStatusDto? = null
                var local18: OrderTypeDto? = null
                var local19: Int? = null
                var local20: Double? = null
                var local21: Double? = null
                var local22: Double? = null
                var local23: Double? = null
                var local24: Double? = null
                var local25: Double? = null
                var local26: Double? = null
                var local27: Double? = null
                var local28: Double? = null
                var local29: Double? = null
                var local30: Double? = null
                var local31: String? = null
                var local32: String? = null

                // A 32-bit Int has one bit for each of indices 0 to 31, so index 32 needs this
                // second mask; only its bit 0 is ever set.
                var compositeInput1 = 0
                // The default CompositeDecoder implementation returns false. A format returns true
                // only when it guarantees that all elements follow in index order, and then
                // decodeElementIndex is never called.
                val decodeSequentially = compositeDecoder.decodeSequentially()
                // In this branch each of the 33 indices is decoded exactly once, in order 0 to 32.
                // No index check happens here, so every mask bit ends up set.
                if (decodeSequentially) { // sequential decoding protocol
                    // previousValue lets a format that supports merging combine new data with an
                    // earlier value. In this branch it is always the initial null.
                    local0 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 0,
                        deserializer = Int.serializer(),
                        previousValue = local0
                    )
                    // Each index n sets bit 1 shl n. For index 0 that gives 0x00000001, and the
                    // bit stays set for the constructor call below.
                    compositeInput = compositeInput or 0x00000001
                    local1 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 1,
                        deserializer = Int.serializer(),
                        previousValue = local1
                    )
                    compositeInput = compositeInput or 0x00000002
                    local2 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 2,
                        deserializer = Int.serializer(),
                        previousValue = local2
                    )
                    compositeInput = compositeInput or 0x00000004
                    local3 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 3,
                        deserializer = Int.serializer(),
                        previousValue = local3
                    )
                    compositeInput = compositeInput or 0x00000008
                    local4 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 4,
                        deserializer = Int.serializer(),
                        previousValue = local4
                    )
                    compositeInput = compositeInput or 0x00000010
                    // Index 5 gets bit 1 shl 5 = 0x00000020 once its BranchDto value, or null, has
                    // been read.
                    local5 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 5,
                        deserializer = BranchDto.serializer(),
                        previousValue = local5
                    )
                    compositeInput = compositeInput or 0x00000020
                    local6 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 6,
                        deserializer = String.serializer(),
                        previousValue = local6
                    )
                    compositeInput = compositeInput or 0x00000040
                    local7 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 7,
                        deserializer = String.serializer(),
                        previousValue = local7
                    )
                    compositeInput = compositeInput or 0x00000080
                    local8 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 8,
                        deserializer = GiftRecieverDto.serializer(),
                        previousValue = local8
                    )
                    compositeInput = compositeInput or 0x00000100
                    local9 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 9,
                        deserializer = Boolean.serializer(),
                        previousValue = local9
                    )
                    compositeInput = compositeInput or 0x00000200
                    local10 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 10,
                        deserializer = Boolean.serializer(),
                        previousValue = local10
                    )
                    compositeInput = compositeInput or 0x00000400
                    local11 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 11,
                        deserializer = PaymentStatusDto.serializer(),
                        previousValue = local11
                    )
                    compositeInput = compositeInput or 0x00000800
                    // Here the serializer comes from the childSerializers array instead of being
                    // built inline, so a List<String> serializer is not recreated for every
                    // element. The unchecked cast is covered by the suppression on deserialize.
                    local12 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 12,
                        deserializer = childSerializers[12] as KSerializer<List<String>?>,
                        previousValue = local12
                    )
                    compositeInput = compositeInput or 0x00001000
                    local13 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 13,
                        deserializer = childSerializers[13] as KSerializer<List<String>?>,
                        previousValue = local13
                    )
                    compositeInput = compositeInput or 0x00002000
                    local14 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 14,
                        deserializer = childSerializers[14] as KSerializer<List<String>?>,
                        previousValue = local14
                    )
                    compositeInput = compositeInput or 0x00004000
                    local15 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 15,
                        deserializer = childSerializers[15] as KSerializer<List<String>?>,
                        previousValue = local15
                    )
                    compositeInput = compositeInput or 0x00008000
                    local16 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 16,
                        deserializer = String.serializer(),
                        previousValue = local16
                    )
                    compositeInput = compositeInput or 0x00010000
                    local17 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 17,
                        deserializer = OrderStatusDto.serializer(),
                        previousValue = local17
                    )
                    compositeInput = compositeInput or 0x00020000
                    local18 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 18,
                        deserializer = OrderTypeDto.serializer(),
                        previousValue = local18
                    )
                    compositeInput = compositeInput or 0x00040000
                    local19 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 19,
                        deserializer = Int.serializer(),
                        previousValue = local19
                    )
                    compositeInput = compositeInput or 0x00080000
                    local20 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 20,
                        deserializer = Double.serializer(),
                        previousValue = local20
                    )
                    // For index 20, 1 shl 20 = 0x00100000, the lowest of the bits for the eleven
                    // Double elements at indices 20 to 30.
                    compositeInput = compositeInput or 0x00100000
                    local21 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 21,
                        deserializer = Double.serializer(),
                        previousValue = local21
                    )
                    compositeInput = compositeInput or 0x00200000
                    local22 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 22,
                        deserializer = Double.serializer(),
                        previousValue = local22
                    )
                    compositeInput = compositeInput or 0x00400000
                    local23 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 23,
                        deserializer = Double.serializer(),
                        previousValue = local23
                    )
                    compositeInput = compositeInput or 0x00800000
                    local24 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 24,
                        deserializer = Double.serializer(),
                        previousValue = local24
                    )
                    compositeInput = compositeInput or 0x01000000
                    local25 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 25,
                        deserializer = Double.serializer(),
                        previousValue = local25
                    )
                    compositeInput = compositeInput or 0x02000000
                    local26 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 26,
                        deserializer = Double.serializer(),
                        previousValue = local26
                    )
                    compositeInput = compositeInput or 0x04000000
                    local27 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 27,
                        deserializer = Double.serializer(),
                        previousValue = local27
                    )
                    compositeInput = compositeInput or 0x08000000
                    local28 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 28,
                        deserializer = Double.serializer(),
                        previousValue = local28
                    )
                    compositeInput = compositeInput or 0x10000000
                    local29 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 29,
                        deserializer = Double.serializer(),
                        previousValue = local29
                    )
                    compositeInput = compositeInput or 0x20000000
                    local30 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 30,
                        deserializer = Double.serializer(),
                        previousValue = local30
                    )
                    // Index 30 sets 0x40000000, the highest bit that leaves the Int positive.
                    compositeInput = compositeInput or 0x40000000
                    local31 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 31,
                        deserializer = String.serializer(),
                        previousValue = local31
                    )
                    // Index 31 lands on the sign bit, whose value as an Int is Int.MIN_VALUE. Once
                    // bits 0 through 31 are all set, compositeInput reads as -1.
                    compositeInput = compositeInput or Int.MIN_VALUE // 0x80000000
                    // Index 32 is the last element, and its bit goes into compositeInput1 rather
                    // than compositeInput.
                    local32 = compositeDecoder.decodeNullableSerializableElement(
                        descriptor = descriptor,
                        index = 32,
                        deserializer = String.serializer(),
                        previousValue = local32
                    )
                    // When the sequential branch finishes, compositeInput is -1 (0xFFFFFFFF) and
                    // compositeInput1 is 1, meaning all 33 indices were marked as present.
                    compositeInput1 = compositeInput1 or 0x00000001
                } else while (true) { // non sequential decoding protocol
                    // Each pass asks the format which element comes next, so elements can arrive
                    // in any order, and absent ones are simply never reported.
                    val index: Int = compositeDecoder.decodeElementIndex(descriptor = descriptor)
                    when (index) {
                        // DECODE_DONE, which is -1, ends the loop; endStructure below runs only
                        // after this break.
                        DECODE_DONE -> break
                        // If the same index is reported twice, it is decoded again with the first
                        // value passed as previousValue. The result replaces the local, and ORing
                        // a bit that is already set leaves the mask unchanged.
                        0 -> {
                            local0 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 0,
                                deserializer = Int.serializer(),
                                previousValue = local0
                            )
                            // Whatever order indices arrive in, each one maps to the same bit as
                            // in the sequential branch, so the masks mean the same thing on both
                            // paths.
                            compositeInput = compositeInput or 0x00000001
                        }
                        1 -> {
                            local1 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 1,
                                deserializer = Int.serializer(),
                                previousValue = local1
                            )
                            compositeInput = compositeInput or 0x00000002
                        }
                        2 -> {
                            local2 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 2,
                                deserializer = Int.serializer(),
                                previousValue = local2
                            )
                            compositeInput = compositeInput or 0x00000004
                        }
                        3 -> {
                            local3 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 3,
                                deserializer = Int.serializer(),
                                previousValue = local3
                            )
                            compositeInput = compositeInput or 0x00000008
                        }
                        4 -> {
                            local4 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 4,
                                deserializer = Int.serializer(),
                                previousValue = local4
                            )
                            compositeInput = compositeInput or 0x00000010
                        }
                        5 -> {
                            local5 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 5,
                                deserializer = BranchDto.serializer(),
                                previousValue = local5
                            )
                            compositeInput = compositeInput or 0x00000020
                        }
                        6 -> {
                            local6 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 6,
                                deserializer = String.serializer(),
                                previousValue = local6
                            )
                            compositeInput = compositeInput or 0x00000040
                        }
                        7 -> {
                            local7 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 7,
                                deserializer = String.serializer(),
                                previousValue = local7
                            )
                            compositeInput = compositeInput or 0x00000080
                        }
                        8 -> {
                            local8 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 8,
                                deserializer = GiftRecieverDto.serializer(),
                                previousValue = local8
                            )
                            compositeInput = compositeInput or 0x00000100
                        }
                        9 -> {
                            local9 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 9,
                                deserializer = Boolean.serializer(),
                                previousValue = local9
                            )
                            compositeInput = compositeInput or 0x00000200
                        }
                        10 -> {
                            local10 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 10,
                                deserializer = Boolean.serializer(),
                                previousValue = local10
                            )
                            compositeInput = compositeInput or 0x00000400
                        }
                        11 -> {
                            local11 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 11,
                                deserializer = PaymentStatusDto.serializer(),
                                previousValue = local11
                            )
                            compositeInput = compositeInput or 0x00000800
                        }
                        12 -> {
                            // This case uses the same cast array entry as the sequential branch,
                            // so a list element is read identically on either path.
                            local12 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 12,
                                deserializer = childSerializers[12] as KSerializer<List<String>?>,
                                previousValue = local12
                            )
                            compositeInput = compositeInput or 0x00001000
                        }
                        13 -> {
                            local13 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 13,
                                deserializer = childSerializers[13] as KSerializer<List<String>?>,
                                previousValue = local13
                            )
                            compositeInput = compositeInput or 0x00002000
                        }
                        14 -> {
                            local14 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 14,
                                deserializer = childSerializers[14] as KSerializer<List<String>?>,
                                previousValue = local14
                            )
                            compositeInput = compositeInput or 0x00004000
                        }
                        15 -> {
                            local15 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 15,
                                deserializer = childSerializers[15] as KSerializer<List<String>?>,
                                previousValue = local15
                            )
                            compositeInput = compositeInput or 0x00008000
                        }
                        16 -> {
                            local16 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 16,
                                deserializer = String.serializer(),
                                previousValue = local16
                            )
                            compositeInput = compositeInput or 0x00010000
                        }
                        17 -> {
                            local17 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 17,
                                deserializer = OrderStatusDto.serializer(),
                                previousValue = local17
                            )
                            compositeInput = compositeInput or 0x00020000
                        }
                        18 -> {
                            local18 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 18,
                                deserializer = OrderTypeDto.serializer(),
                                previousValue = local18
                            )
                            compositeInput = compositeInput or 0x00040000
                        }
                        19 -> {
                            local19 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 19,
                                deserializer = Int.serializer(),
                                previousValue = local19
                            )
                            compositeInput = compositeInput or 0x00080000
                        }
                        20 -> {
                            local20 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 20,
                                deserializer = Double.serializer(),
                                previousValue = local20
                            )
                            compositeInput = compositeInput or 0x00100000
                        }
                        21 -> {
                            local21 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 21,
                                deserializer = Double.serializer(),
                                previousValue = local21
                            )
                            compositeInput = compositeInput or 0x00200000
                        }
                        22 -> {
                            local22 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 22,
                                deserializer = Double.serializer(),
                                previousValue = local22
                            )
                            compositeInput = compositeInput or 0x00400000
                        }
                        23 -> {
                            local23 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 23,
                                deserializer = Double.serializer(),
                                previousValue = local23
                            )
                            compositeInput = compositeInput or 0x00800000
                        }
                        24 -> {
                            local24 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 24,
                                deserializer = Double.serializer(),
                                previousValue = local24
                            )
                            compositeInput = compositeInput or 0x01000000
                        }
                        25 -> {
                            local25 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 25,
                                deserializer = Double.serializer(),
                                previousValue = local25
                            )
                            compositeInput = compositeInput or 0x02000000
                        }
                        26 -> {
                            local26 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 26,
                                deserializer = Double.serializer(),
                                previousValue = local26
                            )
                            compositeInput = compositeInput or 0x04000000
                        }
                        27 -> {
                            local27 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 27,
                                deserializer = Double.serializer(),
                                previousValue = local27
                            )
                            compositeInput = compositeInput or 0x08000000
                        }
                        28 -> {
                            local28 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 28,
                                deserializer = Double.serializer(),
                                previousValue = local28
                            )
                            compositeInput = compositeInput or 0x10000000
                        }
                        29 -> {
                            local29 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 29,
                                deserializer = Double.serializer(),
                                previousValue = local29
                            )
                            compositeInput = compositeInput or 0x20000000
                        }
                        30 -> {
                            local30 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 30,
                                deserializer = Double.serializer(),
                                previousValue = local30
                            )
                            compositeInput = compositeInput or 0x40000000
                        }
                        31 -> {
                            local31 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 31,
                                deserializer = String.serializer(),
                                previousValue = local31
                            )
                            // As in the sequential branch, index 31 sets the sign bit, and the
                            // constant is written as Int.MIN_VALUE because 0x80000000 does not fit
                            // a signed Int literal.
                            compositeInput = compositeInput or Int.MIN_VALUE // 0x80000000
                        }
                        32 -> {
                            local32 = compositeDecoder.decodeNullableSerializableElement(
                                descriptor = descriptor,
                                index = 32,
                                deserializer = String.serializer(),
                                previousValue = local32
                            )
                            // Index 32 sets bit 0 of the second mask. For example, input
                            // containing only indices 0, 20 and 32 leaves compositeInput at
                            // 0x00100001 and compositeInput1 at 1.
                            compositeInput1 = compositeInput1 or 0x00000001
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
                // This closes the structure opened by beginStructure, after all element reads. If
                // any decode throws, the exception propagates before this line runs, and no item
                // is built.
                compositeDecoder.endStructure(descriptor = descriptor)
                // The two masks come first, then the values for indices 0 to 32 in order, then a
                // final null. Because an absent element and one decoded as null both leave the
                // local null, the mask bits are what show which indices actually appeared in the
                // input.
                return GetOrderMerchantResponseDtoItem(compositeInput, compositeInput1,
                    local0, local1, local2, local3, local4, local5, local6, local7, local8, local9, local10,
                    local11, local12, local13, local14, local15, local16, local17, local18, local19, local20,
                    local21, local22, local23, local24, local25, local26, local27, local28, local29, local30,
                    local31, local32, null)
            }

            /**
             * Encoding mirrors decoding: a structure is opened with the same descriptor, filled,
             * and then closed.
             */
            override fun serialize(encoder: Encoder, value: GetOrderMerchantResponseDtoItem) {
                // beginStructure must come before any element is written, because the element
                // writes go through the returned CompositeEncoder and not through the original
                // encoder.
                val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor = descriptor)
                // All element writing is handed to `write$Self`, which receives the item, the open
                // composite encoder and the descriptor. This method only provides the surrounding
                // begin and end calls.
                GetOrderMerchantResponseDtoItem.`write$Self`(self = value, output = compositeEncoder, serialDesc = descriptor)
                // Closing the structure after `write$Self` returns finishes the item; calling it
                // earlier would leave element writes outside the structure.
                compositeEncoder.endStructure(descriptor = descriptor)
            }
        }

        /**
         * The plugin's default serializer reads and writes all nine properties even though they
         * are private. None has a default value, so by the library's default rules each key is
         * expected in the input, though its value may be null. orderTypes allows both a null list
         * and null entries inside it, and storeDto nests a further serializable object.
         */
        @Serializable
        data class BranchDto(
            private val id: String?,
            private val name: String?,
            private val arabicName: String?,
            private val englishName: String?,
            private val isOpen: Boolean?,
            private val latitude: Double?,
            private val longitude: Double?,
            private val orderTypes: List<String?>?,
            private val storeDto: StoreDto?
        )
    }
}
