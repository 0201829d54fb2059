package com.raltatia.feature.rebooking

import com.raltatia.api_getaround.model.Trip
import com.raltatia.feature.rebooking.ui.RadioButtonsModel
import logging.Logger2
import org.joda.time.Duration

sealed interface PickupIssuesModel {
  // Runs the state transition for an event and logs the resulting change of state.
  suspend fun handle(event: PickupIssuesEvent): PickupIssuesModel {
    val nextState = transition(event)
    // Logged on every event, including unexpected ones where the state stays the same.
    Logger2.debug("${this::class.simpleName} -- [${event::class.simpleName}] --> :  ${nextState::class.simpleName}")
    return nextState
  }

  // Default for events a state does not expect: log them and stay in the current state.
  suspend fun transition(event: PickupIssuesEvent): PickupIssuesModel {
    // Unexpected events never throw; the current state is returned unchanged.
    Logger2.error("Unexpected event: $event")
    return this
  }


  // When an initial trip is loaded.  Either transitions to distinguish short trips from long
  // trips.
  object Idle : PickupIssuesModel {
    override suspend fun transition(event: PickupIssuesEvent): PickupIssuesModel {
      return when (event) {
        is PickupIssuesEvent.SetTrip -> {
          // A missing reservation or duration falls back to Duration.ZERO, so a trip without one still
          // takes this branch instead of failing.
          val duration = event.trip.reservation?.duration?.toStandardDuration() ?: Duration.ZERO
          if (duration.isShorterThan(Duration.standardHours(1)))
            TripTooShort(event.trip)
          else {
            // Offers every RebookingIssue value in declaration order, with nothing selected yet.
            HasIssues.SelectingIssue(RebookingIssue.values().asList())
          }
        }
        else -> super.transition(event)
      }
    }
  }


  // A state where we need to inform the user that their trip is too shortto be eligible
  // for rebooking.
  data class TripTooShort(val trip: Trip) : PickupIssuesModel {
    override suspend fun transition(event: PickupIssuesEvent): PickupIssuesModel {
      // This state accepts no events, so every later event is logged as unexpected and leaves it
      // unchanged.
      return super.transition(event)
    }
  }


  // These states represent a moment when the trip is long enough that we can ask the customer
  // what sort of issues they are experiencing with their trip.  Every state transition in this
  // interface should produce other states from this same interface.
  sealed interface HasIssues : PickupIssuesModel {
    /**
     * Every issue state exposes a radio-button model built from the same issue list.
     */
    val state: RadioButtonsModel<RebookingIssue>

    // This is the initial state that presents the customer with a list of options for different
    // issues they may be encountering with their trip.
    data class SelectingIssue(val issues: List<RebookingIssue>) : HasIssues {
      override val state = RadioButtonsModel(issues)

      override suspend fun transition(event: PickupIssuesEvent): PickupIssuesModel {
        return when (event) {
          is PickupIssuesEvent.SelectIssue -> IssueSelected(issues, event.issue)
          else -> super.transition(event)
        }
      }
    }

    // This represents a state where the issue has been selected from the list presented in the
    // prior state (and by extension, it is displayed).
    data class IssueSelected(
      val issues: List<RebookingIssue>,
      val selectedIssue: RebookingIssue
    ) : HasIssues {
      override val state = RadioButtonsModel(issues, selectedIssue)

      override suspend fun transition(event: PickupIssuesEvent): PickupIssuesModel {
        return when (event) {
          is PickupIssuesEvent.SelectIssue -> IssueSelected(issues, event.issue)
          else -> super.transition(event)
        }
      }
    }
  }
}
