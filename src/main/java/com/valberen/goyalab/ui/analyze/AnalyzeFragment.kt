/*
 * Lists the files stored in the app's external files directory, lets the user tick them, and then
 * shows, compares, shares, renames or deletes them. Two pieces of state must stay in step:
 * arraylistOfChecked holds the ticked files, and the numberOfSelectedFiles badge text holds their
 * count, which the buttons read. Every call to initRecyclerView rebuilds the rows unticked, so
 * each caller that reloads also clears the list and both badges. onViewCreated empties the
 * selection before building the rows and wiring the buttons.
 */
package com.valberen.goyalab.ui.analyze

import android.app.Activity
import android.app.AlertDialog
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valberen.goyalab.R
import com.valberen.goyalab.customviews.LottieAnalyzeAnimation
import com.valberen.goyalab.customviews.NameRequestDialog
import com.valberen.goyalab.model.AnalyzeFile
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.model.SpectrumComparison
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.NameRequestDialogCallback
import com.valberen.goyalab.utils.UtilsMethods

import dagger.android.support.DaggerFragment

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.ArrayList
import java.util.UUID
import java.util.Vector

import javax.inject.Inject

import timber.log.Timber

/**
 * Receives dialog results through NameRequestDialogCallback and row actions through
 * AnalyzeListener, both handled on this fragment's own state.
 */
class AnalyzeFragment: DaggerFragment(), NameRequestDialogCallback, AnalyzeListener {

    private var analyzeAdapter: AnalyzeAdapter? = null

    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Starts at 0.9f, but onCreateView replaces it from preferences before any comparison runs.
     */
    var coefDCompare: Float = 0.9f
    var coefICompare: Float = 0.9f
    /**
     * Rows given to the adapter, replaced as a whole on each reload.
     */
    private var arraylistOfFiles: ArrayList<AnalyzeFile> = arrayListOf()
    /**
     * Files in the order they were ticked; compare reads indexes 0 and 1, and display passes the
     * whole list in a Bundle.
     */
    var arraylistOfChecked: ArrayList<File> = arrayListOf()

    /**
     * Only the rename callback below does any work; plain create and cancel results are ignored
     * here.
     */
    override fun onNameRequestDialogPositiveClick(dialog: DialogFragment, value: String) {
    }

    override fun onNameRequestDialogNegativeClick(dialog: DialogFragment) {
    }

    /**
     * Accepts any name containing ".txt" anywhere, so "a.txt.bak" passes too. Both names are
     * resolved inside the external files directory.
     */
    override fun onNameRequestDialogPositiveClickForRename(dialog: DialogFragment, previousName:String, value: String) {
        if(value.contains(".txt")){
            var root:File? =null
            if (activity != null ){
                root = activity?.getExternalFilesDir(null)
            }
            if ((root != null)) {
                if (root.exists()) {
                    val previousFile = File(root, previousName)
                    val newFile = File(root, value)
                    if (previousFile.exists()) {
                        // An existing file of that name is kept, and a failed rename is reported.
                        if (newFile.exists() || !previousFile.renameTo(newFile)) {
                            Toast.makeText(requireActivity(), requireActivity().getString(R.string.rename_failed, value), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Runs whether or not the rename succeeded; the rebuilt rows come back unticked, so
            // the selection and badges are cleared to match.
            initRecyclerView()
            if(arraylistOfChecked!=null){
                arraylistOfChecked.clear()
            }
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = ""
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).text = ""
        }
        else{
            Toast.makeText(requireActivity(), requireActivity().getString(R.string.no_extension), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null activity gives null here, and each use below is guarded; an activity of another
        // type would throw ClassCastException. The drawer mode depends on whether the stored
        // device string equals the INDIGO value, ignoring case.
        val mainActivity = activity as MainActivity?

                if (sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, "").equals(SharedPreferencesKeys.INDIGO.value, ignoreCase = true)) {
                    if (mainActivity != null) {
                        mainActivity.changeDrawer(true)
                    }
                } else {
                    if (mainActivity != null) {
                        mainActivity.changeDrawer(false)
                    }
                }

        // Stored whole percentages become fractions: the default 80 gives 0.8f, and 95 gives
        // 0.95f. They are read each time the view is created, so changed settings apply on return.
        coefDCompare = (sharedPreferences.getInt("percentDCoef", 80).toFloat())/100f
        coefICompare = (sharedPreferences.getInt("percentICoef", 80).toFloat())/100f
        if (mainActivity != null) {
            mainActivity.hideToolbar(false)
        }
        if (mainActivity != null) {
            mainActivity.hideDrawer(false)
        }
        // Needed so that onCreateOptionsMenu is called, where the menu is emptied.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_analyze, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the shared Informations.backgroundSelectedFromAnalyze a new empty Vector on every
        // view creation, so entries from an earlier visit do not carry over.
        Informations.backgroundSelectedFromAnalyze = Vector()

        // Only the first connection emitted is used, and a write failure is only logged. The
        // subscription is kept in DeviceService.connectionDisposable, not in this fragment.
        if (Informations.isConnectedInBluetooth){
            // Writing "E" asks the device to stop its continuous data stream
            DeviceService.connectionObservable?.firstOrError()?.flatMap { rxBleConnection ->
                rxBleConnection.writeCharacteristic(
                    UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
                    "E".toByteArray()
                )
            }?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    {
                        Timber.e("Continuous flux stopped")
                    },
                    { error -> Timber.e("Write error $error")})?.let { DeviceService.connectionDisposable.add(it) }
        }

        // The selection list starts empty with each new view, as its rows do.
        arraylistOfChecked = arrayListOf()
        // Both need requireView, so they must run here and not in onCreateView.
        initRecyclerView()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<AppCompatButton>(R.id.display_button).setOnClickListener {

            // The badge text stands for the selection count: "" or "0" means nothing is ticked.
            if (requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text!="" && requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text!="0") {
                val bundle = Bundle()
                bundle.putSerializable("files", arraylistOfChecked)
                findNavController().navigate(R.id.analyzeMeasureFragment, bundle)
            }
            else{
                activity?.let { currentActivity -> UtilsMethods.showAlertDialog(currentActivity, "", requireActivity().getString(R.string.analyze_no_items), true, null) }
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.compare_button).setOnClickListener {

            // Exactly two files are required; zero, one or three all end in the same toast.
            if(arraylistOfChecked!=null && arraylistOfChecked.size == 2) {
                // The file parsing and the comparison below run at once on the click thread; the
                // 2000 ms delay only keeps the loading animation up before the result appears.
                var dialog = LottieAnalyzeAnimation("loading", 0.0, 0.0, null)
                dialog.setCancelable(false)
                dialog.show(parentFragmentManager, "LottieAnalyzeAnimation")
                val listFirstFileContent = UtilsMethods.extractDataPoints(arraylistOfChecked[0])
                val listSecondFileContent = UtilsMethods.extractDataPoints(arraylistOfChecked[1])
                // first() is checked against coefDCompare and second() against coefICompare.
                val correlationCoefficients = SpectrumComparison.compareSpectrum(sharedPreferences, listFirstFileContent, listSecondFileContent)

                Handler().postDelayed({
                    // Left screen: nothing to show. Left app: the result shows on return.
                    if (!isAdded) return@postDelayed
                    dialog.dismissAllowingStateLoss()
                    // Both must be strictly greater. With thresholds of 0.8, (0.85, 0.79) fails,
                    // (0.8, 0.9) fails on equality, and (0.81, 0.9) succeeds.
                    if(correlationCoefficients.first() > coefDCompare && correlationCoefficients.second() > coefICompare){
                        // dialog is reassigned, and the inner lambda captures the variable, so the
                        // delayed dismiss closes this result dialog two seconds after its
                        // animation ends.
                        dialog = LottieAnalyzeAnimation("success", correlationCoefficients.first(), correlationCoefficients.second(), object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                Handler().postDelayed({
                                    dialog.dismissAllowingStateLoss()
                                }, 2000)
                            }
                        })

                    }
                    else{
                        dialog = LottieAnalyzeAnimation("error", correlationCoefficients.first(), correlationCoefficients.second(), object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                Handler().postDelayed({
                                    dialog.dismissAllowingStateLoss()
                                }, 2000)
                            }
                        })
                    }
                    dialog.isCancelable = true
                    // Added through a transaction committed with state loss allowed, which does
                    // not throw if the activity state has already been saved.
                    parentFragmentManager.beginTransaction().add(dialog, "LottieAnalyzeAnimation").commitAllowingStateLoss()

                }, 2000)

            } else{
                Toast.makeText(requireActivity(), requireActivity().getString(R.string.too_much_files), Toast.LENGTH_SHORT).show()
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.shareButton).setOnClickListener {
            // Uses the same badge test as the display button.
            if (requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text!="" && requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text!="0") {
                shareFiles()
            } else{
                activity?.let { currentActivity -> UtilsMethods.showAlertDialog(currentActivity, "", requireActivity().getString(R.string.analyze_no_items_to_share), true, null) }
            }
        }
    }

    /**
     * value is +1 to tick and -1 to untick. If the badge reads "1" and value is -1, the file is
     * removed, newCount becomes 0, and both badges are hidden and emptied. The count comes from
     * the badge, not from the list size.
     */
    private fun updateCountValue(value: Int, item: File) {
        if (requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text.toString()=="") {
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = "0"
        }
        val currentCount= requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text.toString().toInt()

        if(value < 0 ){
            // remove drops the first equal File; add appends even if the file is already there.
            arraylistOfChecked.remove(item)
        } else{
            arraylistOfChecked.add(item)
        }
        val newCount = currentCount + value
        if(newCount > 0) {
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = newCount.toString()
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).text = newCount.toString()
        } else {
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = ""
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).text = ""
        }
    }

    private fun initRecyclerView() {
        // A null result leaves an empty list and so an empty RecyclerView.
        val files: ArrayList<File>? = UtilsMethods.getAllExternalFiles(activity as Activity)
        arraylistOfFiles = arrayListOf()
        if (files != null) {
            for (file in files) {
                arraylistOfFiles.add(AnalyzeFile(file, false))
            }
        }
        if (arraylistOfFiles != null) {
            // A new adapter is built on each call; with no context it stays null, and the
            // RecyclerView is given no adapter.
            analyzeAdapter = context?.let { AnalyzeAdapter(requireContext(), this) }
            analyzeAdapter?.publish(arraylistOfFiles)
            val layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recycler_files).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.recycler_files).adapter = analyzeAdapter

        }
    }

    private fun shareFiles(){
            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            shareIntent.type = "text/plain"
            val uris = ArrayList<Uri>()
            for(file in arraylistOfChecked){
                // The authority must match a FileProvider declared in the manifest, and
                // getUriForFile throws IllegalArgumentException for a file outside its configured
                // paths.
                val uri = FileProvider.getUriForFile(requireContext(), "com.valberen.goyalab", file)
                uris.add(uri)
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            // The grant flags let the receiving app open the content URIs without storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivity(Intent.createChooser(shareIntent, null))
        // The selection is reset as soon as the chooser starts, not after the share completes;
        // reloading the rows makes them unticked to match.
        arraylistOfChecked = arrayListOf()
        requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = ""
        requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).text = ""
        initRecyclerView()
    }

    override fun onClickFile(value: Int, analyzeFile: AnalyzeFile) {
        updateCountValue(value, analyzeFile.file)
        // Only -1 unticks; any other value marks the row as ticked.
        analyzeFile.isSelected = value != -1
        // Redraws every row so the tick state shown matches the model.
        analyzeAdapter?.notifyDataSetChanged()
    }

    override fun navigateToMeasure() {
        findNavController().navigate(R.id.measureFragment)
    }

    override fun editFile(analyzeFile: AnalyzeFile) {
        // The new name comes back through onNameRequestDialogPositiveClickForRename with the old
        // name.
        NameRequestDialog(this, analyzeFile.file).show(parentFragmentManager, "NameRequestDialog")
    }

    /**
     * On confirmation, the file is removed and the list reloaded. The whole selection is cleared,
     * not just the deleted file, because the reloaded rows are unticked.
     */
    override fun deleteFile(analyzeFile: AnalyzeFile) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(activity?.resources?.getString(R.string.remove_item))
        builder.setPositiveButton(activity?.resources?.getString(R.string.yes)) { dialog, _ ->
            dialog.dismiss()
            if (arraylistOfFiles != null) {
                UtilsMethods.removeExternalFile(activity as Activity, analyzeFile.file)
                initRecyclerView()
                arraylistOfChecked.clear()
                requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.numberOfSelectedFiles).text = ""
                requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.numberOfSelectedShareFiles).text = ""
            }
        }

        builder.setNegativeButton(activity?.resources?.getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
        builder.create().show()
    }
}
