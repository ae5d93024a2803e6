-- Tables read and written by DailyPlanStatusUtils, with only the columns its SQL names.
CREATE TABLE IF NOT EXISTS t_sfc_dailyplan_new (
    fid BIGINT PRIMARY KEY,
    fbillno VARCHAR(80),
    fbilltype BIGINT,
    ftaskno VARCHAR(80),
    ftaskname VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS t_sfc_dpentry_opr (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    fstatus VARCHAR(1),
    fsrcbillid BIGINT,
    fsrcbillentryid BIGINT,
    fmroorderentryid BIGINT
);
CREATE TABLE IF NOT EXISTS t_sfc_mromanftechentry (
    fentryid BIGINT PRIMARY KEY,
    fid BIGINT,
    foprstatus VARCHAR(1),
    foprprocessgroupid BIGINT
);
CREATE TABLE IF NOT EXISTS t_sfc_mrogroupentry (
    fid BIGINT,
    fgroprocessgroupid BIGINT,
    fgrogroupstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_pom_mroorderentry (
    fentryid BIGINT PRIMARY KEY,
    ftaskstatus VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS t_pom_coordination (
    fid BIGINT PRIMARY KEY,
    fbusinessstatus VARCHAR(1)
);
