/*
 * Shows a yes/no question from its layout and forwards each button press to a ZenbeBexViewModel
 * scoped to the hosting activity.
 */
package zenbebex

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ext.onClick
import com.raltatia.android.R
import com.google.android.material.button.MaterialButton

class ZenbeBexFragment : Fragment(R.layout.fragment_fuel_inspection_question) {
	/**
	 * activityViewModels returns the instance shared by the activity and its fragments, so an
	 * observer of result elsewhere in that activity receives the answer.
	 */
	private val viewModel: ZenbeBexViewModel by activityViewModels()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		view.findViewById<MaterialButton>(R.id.button_no)!!.onClick {
			viewModel.answerNo()
		}
		view.findViewById<MaterialButton>(R.id.button_yes)!!.onClick {
			viewModel.answerYes()
		}
	}

	companion object {

		private val TAG = ZenbeBexFragment::class.java.name

		fun newInstance() : ZenbeBexFragment = ZenbeBexFragment()
	}
}
