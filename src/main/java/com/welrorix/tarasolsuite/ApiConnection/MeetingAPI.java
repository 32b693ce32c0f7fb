package com.welrorix.tarasolsuite.ApiConnection;

import java.util.Map;

import n.b0.a_2;
import n.b0.d_2;
import n.b0.e_2;
import n.b0.f_2;

/**
 * Each method fills {path} in Meeting/{path} from its path argument; the two POST forms differ
 * only in whether the body is a request object or a field map.
 */
public interface MeetingAPI {
    @n.b0.o_2(value = "Meeting/{path}")
    f.b.a.b.o_2<n.t<k.f0>> postMeeting(@n.b0.s("path") String path, @n.b0.u Map<String, String> queries, @a_2 k.d0 body);

    @f_2(value = "Meeting/{path}")
    f.b.a.b.o_2<n.t<k.f0>> getMeeting(@n.b0.s("path") String path, @n.b0.u Map<String, String> queries);

    @e_2
    @n.b0.o_2(value = "Meeting/{path}")
    f.b.a.b.o_2<n.t<k.f0>> postMeetingForm(@n.b0.s("path") String path, @n.b0.u Map<String, String> queries, @d_2 Map<String, String> fieldsList);
}
