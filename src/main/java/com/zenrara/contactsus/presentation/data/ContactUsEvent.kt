/*
 * Sealed event hierarchy for the contact-us screen, with one object case.
 */
package com.zenrara.contactsus.presentation.data

sealed class ContactUsEvent {
    object GetContactUsEvent : ContactUsEvent()
}
