/*
 * Registers the categories screen as a navigation destination with no arguments, using
 * PikScreenTransitions for its animations. It can be opened by its fixed route or by any of three
 * deep-link URI patterns. When shown, Content builds the scope's dependency container and passes
 * the CategoriesNavigator it holds to CategoriesScreen.
 */
package com.zenrara.core.navigation.destinations

import androidx.compose.runtime.Composable
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import com.zenrara.core.navigation.common.PikScreenTransitions
import com.zenrara.core.navigation.presentation.categories.CategoriesScreen
import com.zenrara.industries.CategoriesNavigator
import com.ramcosta.composedestinations.navigation.require
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction

object CategoriesScreenDestination : DirectionDestination {

    override val baseRoute: String = "categories"

    override val route: String = baseRoute

    override val style: DestinationStyle=PikScreenTransitions

    /**
     * Returns the object itself as the Direction, because the route has no arguments to fill in.
     */
    operator fun invoke():Direction = this

  /**
   * Each pattern joins a scheme and host to baseRoute, so renaming baseRoute also changes every
   * deep link. The getter builds a new list on each read.
   */
  override val deepLinks: List<NavDeepLink>
      get() = kotlin.collections.listOf<NavDeepLink>(
          navDeepLink() {
              this.uriPattern = "pik-customer"+"://" + baseRoute


          },
          navDeepLink() {
              this.uriPattern = "https"+"://" + "staging.app.example/" + baseRoute


          },
          navDeepLink() {
              this.uriPattern = "https"+"://" + "app.example/" + baseRoute


          }
      )


    @Composable
    override fun DestinationScope<Unit>.Content() {
        val scope = this
        val dependenciesContainerBuilder = scope.buildDependencies()
       // The navigator is looked up by its class.
       val dependencyContainer1 =
        dependenciesContainerBuilder

            CategoriesScreen(
            navigator =
            dependencyContainer1.require<CategoriesNavigator>()
          )
    }
}
