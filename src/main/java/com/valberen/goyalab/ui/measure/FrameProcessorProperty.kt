/*
 * Exposes a MeasureFragment's frameProcessor as a Kotlin mutable property reference bound to that
 * fragment. get and set cast the stored receiver back to MeasureFragment and read or write the
 * field, while name, owner and signature describe its getter for reflection.
 */
package com.valberen.goyalab.ui.measure

import com.otaliastudios.cameraview.frame.FrameProcessor
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class FrameProcessorProperty(fragment: MeasureFragment) : MutablePropertyReference0(fragment)  {
        override fun get(): Any? {
            return (this.receiver as MeasureFragment).frameProcessor
        }

        /**
         * A null value or one that is not a FrameProcessor fails the cast and throws.
         */
        override fun set(value: Any?) {
            (this.receiver as MeasureFragment).frameProcessor = value as FrameProcessor
        }

        override val name: String
            get() = "frameProcessor"

        override fun getOwner(): KDeclarationContainer {
            return Reflection.getOrCreateKotlinClass(MeasureFragment::class.java)
        }

        override fun getSignature(): String {
            return "getFrameProcessor()Lcom/otaliastudios/cameraview/frame/FrameProcessor;"
        }
    }
