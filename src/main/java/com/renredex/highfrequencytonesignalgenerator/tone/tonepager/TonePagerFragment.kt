/*
 * Hosts a two-page ViewPager2 with the tone player at index 0 and the tone list at index 1, where
 * swiping is turned off so only the tabs or code change pages. onCreateView makes the fragment's
 * toolbar the activity's action bar, then wires the pager adapter, the tab mediator and a banner
 * ad. It also subscribes to the activity presenter's tone stream so that every emitted tone
 * returns the pager to the player page. That subscription lives until onDestroyView disposes it.
 * The options menu sends the about item through the navigation graph.
 */
package com.renredex.highfrequencytonesignalgenerator.tone.tonepager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renredex.highfrequencytonesignalgenerator.R
import com.renredex.highfrequencytonesignalgenerator.ads.Ads
import com.renredex.highfrequencytonesignalgenerator.main.MainActivity
import com.renredex.highfrequencytonesignalgenerator.tone.tonelist.ToneListFragment
import com.renredex.highfrequencytonesignalgenerator.tone.toneplayer.TonePlayerFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.disposables.Disposable

class TonePagerFragment : Fragment() {

    private var viewPager : ViewPager2? = null
    private var disposable : Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tone_pager, container, false)
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        val mainActivity = requireActivity() as MainActivity


        mainActivity.setSupportActionBar(view.findViewById<Toolbar>(R.id.toolbar))
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // The order of this list fixes the page indices, so index 0 is the player and index 1 is
        // the list; tabItems below must keep the same order and length.
        val fragments = listOf(TonePlayerFragment(), ToneListFragment())

        viewPager.apply { adapter = ToneFragmentAdapter(childFragmentManager, lifecycle, fragments)
            // Swipe gestures are disabled, so pages change only through tab selection or by
            // setting currentItem.
            isUserInputEnabled = false}
        this.viewPager = viewPager

        // The emitted tone's contents are ignored here; any emission just jumps back to the player
        // page.
        disposable = mainActivity.presenter.getTone().subscribe { viewPager.currentItem = 0 }


        val tabItems = listOf(
            getString(R.string.tab_item_tone_player),
            getString(R.string.tab_item_tone_list)
        )

        // The mediator calls this block once per page, and tabItems[position] throws if the pager
        // has more pages than labels.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tabs), viewPager) { tab, position ->
            tab.text = tabItems[position]
            viewPager.setCurrentItem(tab.position, true)
        }.attach()

        view.findViewById<AdView>(R.id.adView).loadAd(Ads.adRequest)

        return view
    }



    /**
     * Serves the prebuilt instances passed in rather than constructing fragments, so the page
     * count equals the list size and createFragment returns the object at that index.
     */
    class ToneFragmentAdapter(manager: FragmentManager, lifecycle: Lifecycle, private val fragments: List<Fragment>) : FragmentStateAdapter(manager, lifecycle) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

    }

    override fun onDestroyView() {
        // Stops the tone callback from setting currentItem on a pager whose view has been torn
        // down.
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.main_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_about) {
            findNavController().navigate(TonePagerFragmentDirections.actionTonePagerFragmentToAboutFragment())
        }
        // Returns true for every item, so the event counts as handled even when it is not the
        // about action.
        return true
    }

}
