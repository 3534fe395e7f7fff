package com.fenrivel.base.social

/** Publish permissions whose names hold neither "publish" nor "manage". */
class OtherPublishPermissions : HashSet<String>(listOf("ads_management", "create_event", "rsvp_event"))
