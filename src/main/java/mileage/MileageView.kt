/*
 * Display contract driven by MileagePresenter; every value arrives as a preformatted string.
 */
package mileage

interface MileageView{
    fun setMileageMessage(str:String)
    fun showAllowance(str:String)
    fun showOverage(distanceTraveled:String, overage:String)
    fun hideOverage()
    fun reset()
}
