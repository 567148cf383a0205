package com.zenrara.testing

import com.zenrara.location.data.repository.LocationRepositoryImpl
import com.zenrara.location.domain.model.Location
import com.zenrara.location.domain.model.SavedLocation
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The customer's home location saved as the app's location picker saves it: central Riyadh. */
fun saveHomeInRiyadh() = runBlocking {
    LocationRepositoryImpl().setSavedLocation(
        SavedLocation(
            Location(24.7136, 46.6753), "Olaya Street", "Olaya Street", "", "12211", "Olaya",
            "Riyadh", "Saudi Arabia", "Olaya Street, Riyadh",
        )
    ).first()
}
