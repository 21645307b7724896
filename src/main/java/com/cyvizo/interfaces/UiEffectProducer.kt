/*
 * A generic marker interface over an effect type E that declares no members.
 */
package com.cyvizo.interfaces

interface UiEffectProducer<E>
